/*
 * Shows one clickable advertising card. The view holder finds the card when it is built and sends
 * every click to the adapter's lambda, which gets no item data.
 */
package advertising

import adapters.BaseAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder
import app.resources2.IdRes
import resources.LayoutIds

class AdvertisingAdapter(private val onItemClickAction: () -> Unit) :
    BaseAdapter<AdvertisingAdapter.AdvertisingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup) = AdvertisingViewHolder(parent)

    inner class AdvertisingViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, LayoutIds.ADVERTISING) {

        private val card: LinearLayout =
            itemView.findViewById(IdRes.ADVERTISING_CV)

        init {
            card.setOnClickListener(::onCardClick)
        }

        // The clicked view is ignored, so every click runs the same callback.
        private fun onCardClick(v: View) = with(this@AdvertisingAdapter) { onItemClickAction() }
    }
}
