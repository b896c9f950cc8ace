/*
 * RecyclerView adapter over a fixed list of CashbackIcons. Each row shows the item's description
 * text, drawable and background, all given as resource ids. Each holder looks up its three views
 * once when it is created, so binding only assigns values to them.
 */
package loyalty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.f_loyalty.LoyaltyViewIds
import ru.telvolin.f_loyalty.R
import ru.telvolin.f_loyalty.model.CashbackIcons

class CashbackIconItemAdapter(
    private val items: List<CashbackIcons>
) : RecyclerView.Adapter<CashbackIconItemAdapter.CashbackIconItemViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CashbackIconItemViewHolder, position: Int) {
        val item = items[position]
        // description is a string resource id, resolved through the row's context.
        holder.title.text = holder.itemView.context.getString(item.description)
        holder.logo.setImageResource(item.drawable)
        // The background is set on the container view rather than on the row root.
        holder.serviceContainer.setBackgroundResource(item.background)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashbackIconItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LoyaltyViewIds.cashbackIconItem, parent, false)
        return CashbackIconItemViewHolder(view)
    }

    /**
     * Not inner, because it needs nothing from the adapter.
     */
    class CashbackIconItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_tv)
        val logo: ImageView = itemView.findViewById(R.id.logo_iv)
        val serviceContainer: ConstraintLayout = itemView.findViewById(R.id.service_fl)
    }
}
