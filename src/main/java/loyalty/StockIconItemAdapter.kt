/*
 * Adapter over a list of StockIcons. Each row shows two stock texts, a description, an optional
 * image and a background, all taken from resource ids on the item. The holder keeps the
 * description's original colors so that rows reused after the Coffee item can restore them.
 */
package loyalty

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.f_loyalty.LoyaltyViewIds
import ru.telvolin.f_loyalty.R
import ru.telvolin.f_loyalty.model.StockIcons

class StockIconItemAdapter(
    private val items: List<StockIcons>
) : RecyclerView.Adapter<StockIconItemAdapter.StockIconItemViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: StockIconItemViewHolder, position: Int) {
        val item = items[position]
        holder.stock.text = holder.itemView.context.getString(item.stock)
        holder.stockTv.text = holder.itemView.context.getString(item.stockTv)
        // The text color is set to white only for Coffee; for other items the color from the
        // layout is restored.
        if (item == StockIcons.Coffee)
            holder.description.setTextColor(Color.WHITE)
        else
            holder.description.setTextColor(holder.descriptionColors)
        holder.description.text = holder.itemView.context.getString(item.description)
        // drawable is nullable, and when it is null setImageResource is not called.
        item.drawable?.let { holder.image.setImageResource(it) }
        holder.background.setBackgroundResource(item.background)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockIconItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LoyaltyViewIds.stockIconItem, parent, false)
        return StockIconItemViewHolder(view)
    }

    /**
     * Not inner, because it uses nothing from the adapter.
     */
    class StockIconItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stock: TextView = itemView.findViewById(R.id.stock)
        val stockTv: TextView = itemView.findViewById(R.id.stock_tv)
        val description: TextView = itemView.findViewById(R.id.description)
        /**
         * Read once at creation, before any bind changes the color, so it holds the colors from
         * the layout.
         */
        val descriptionColors = description.textColors
        val image: ImageView = itemView.findViewById(R.id.imageView)
        val background: ConstraintLayout = itemView.findViewById(R.id.background)
    }
}
