/*
 * Shows a list of service icons as a wrapping grid of cards, bound as a single list item, and
 * passes the tapped icon to the adapter's callback. Each bind clears the flexbox and inflates one
 * card per icon. Each card is sized to half the screen width minus a margin, given its image and
 * texts, and added. The flexbox is then set to row direction with wrapping.
 */
package advertising

import adapter.BaseListAdapter
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import app.binding.CardItemBinding
import app.binding.FlexboxBinding
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import holder.BaseListViewHolder
import resources.DimenIds
import resources.LayoutIds
import ru.telvolin.f_advertising.advertising.model.ServicesIcon

class ServicesIconAdapter(private val onItemClickAction: (ServicesIcon) -> Unit) :
    BaseListAdapter<List<ServicesIcon>, ServicesIconAdapter.ServicesIconViewHolder>() {

    fun prepareItems(data: List<ServicesIcon>): List<ServicesIcon> = data

    override fun onCreateViewHolder(parent: ViewGroup): ServicesIconViewHolder =
        DataBindingUtil.inflate<FlexboxBinding>(
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            LayoutIds.SERVICES_ICONS,
            parent,
            false).let(::ServicesIconViewHolder)

    inner class ServicesIconViewHolder(private val binding: FlexboxBinding) :
        BaseListViewHolder<List<ServicesIcon>>(binding.root) {

        override fun bind(data: List<ServicesIcon>) {
            binding.flexbox.apply {
                // Clearing first stops cards from piling up when a recycled holder is bound to new
                // data.
                removeAllViews()
                // The width comes from the default display, not from the parent view; a 1080 px
                // screen and a 16 px margin give cards 524 px wide.
                val displayMetrics = context
                    .getSystemService(Context.WINDOW_SERVICE)
                    .let { it as WindowManager }
                    .let { DisplayMetrics().apply(it.defaultDisplay::getMetrics) }
                for (serviceIcon in data) {
                    CardItemBinding.inflate(LayoutInflater.from(context), this, false).let { ib ->
                        ib.card.setOnClickListener { onIconClick(this@ServicesIconAdapter, serviceIcon, it) }
                        // Two cards per row, minus the margin
                        ib.card.layoutParams.width =
                            displayMetrics.widthPixels / 2 -
                                context.resources.getDimensionPixelSize(DimenIds.CARD_MARGIN)
                        ib.image.setBackgroundResource(serviceIcon.icon)
                        // city is optional; when it is null, the subtitle keeps the text from the
                        // freshly inflated layout.
                        serviceIcon.city?.let { ib.textSubtitle.setText(it) }
                        ib.textTitle.setText(serviceIcon.location)
                        addView(ib.root)
                    }
                }
                setFlexDirection(FlexDirection.ROW)
                setFlexWrap(FlexWrap.WRAP)
            }
        }

        private fun onIconClick(adapter: ServicesIconAdapter, serviceIcon: ServicesIcon, v: View) =
            with(adapter) { onItemClickAction(serviceIcon) }
    }
}
