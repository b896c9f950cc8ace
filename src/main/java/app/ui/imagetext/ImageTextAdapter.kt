/*
 * Displays rows that each pair a Glide-loaded image from a URL string with a text shown as a ruble
 * amount, both taken from parallel lists at the row's position.
 */
package app.ui.imagetext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.IdRes
import app.resources2.LayoutIds2
import com.bumptech.glide.Glide

internal class ImageTextAdapter(
    private val images: List<String>,
    private val text: List<String>
) : RecyclerView.Adapter<ImageTextAdapter.ImageTextViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageTextViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(LayoutIds2.item_image_text, parent, false)
        return ImageTextViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ImageTextViewHolder, position: Int) {

            // getItemCount uses the size of text, so images needs at least as many entries or this
            // index throws.
            val imageUrl = images[position]
            val text = this.text[position]

            // Загрузка изображения с помощью Glide
            Glide
                .with(holder.itemView.context)
                .load(imageUrl)
                .into(holder.imageView)

            // An empty text shows nothing rather than a lone ruble sign; assigning an empty string
            // also clears text left in a recycled holder.
            if(text.isNotEmpty()) {
                holder.textView.text = "$text ₽"
            } else {
                holder.textView.text = ""
            }

    }

    override fun getItemCount(): Int {
        return text.size
    }

    inner class ImageTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder, not on every bind.
         */
        val imageView: ImageView = itemView.findViewById(IdRes.imageView)
        val textView: TextView = itemView.findViewById(IdRes.text_tview)
    }
}
