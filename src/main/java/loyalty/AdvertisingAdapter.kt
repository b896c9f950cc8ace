/*
 * Adapter with a single holder type for the advertising layout. A tap on the card calls the
 * openAdvertisingScreen callback given to the constructor.
 */
package loyalty

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder
import ru.telvolin.f_loyalty.LoyaltyViewIds
import ru.telvolin.f_loyalty.R
import adapters.BaseAdapter

class AdvertisingAdapter(
    private val openAdvertisingScreen: () -> Unit
) : BaseAdapter<AdvertisingAdapter.AdvertisingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): AdvertisingViewHolder {
        return AdvertisingViewHolder(parent)
    }

    /**
     * Declared inner so that the click handler can reach the adapter's openAdvertisingScreen.
     */
    inner class AdvertisingViewHolder(
        parent: ViewGroup
    ) : BaseViewHolder(parent, LoyaltyViewIds.advertising) {

        private val cardView: CardView = itemView.findViewById(R.id.advertising_cv)

        /**
         * Set once when the holder is created, because nothing item-specific is bound later.
         */
        init {
            cardView.setOnClickListener { v -> onCardClick(v) }
        }

        private fun onCardClick(v: View) {
            openAdvertisingScreen.invoke()
        }
    }
}
