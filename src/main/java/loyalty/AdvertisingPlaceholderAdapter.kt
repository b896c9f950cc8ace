/*
 * Adapter whose holder only inflates the advertisingPlaceholder layout. It binds no data and sets
 * no listeners.
 */
package loyalty

import android.view.ViewGroup
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder
import ru.telvolin.f_loyalty.LoyaltyViewIds
import adapters.BaseAdapter

class AdvertisingPlaceholderAdapter : BaseAdapter<AdvertisingPlaceholderAdapter.AdvertisingPlaceholderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): AdvertisingPlaceholderViewHolder {
        return AdvertisingPlaceholderViewHolder(parent)
    }

    /**
     * Has no body: the layout id passed to BaseViewHolder is all it supplies.
     */
    inner class AdvertisingPlaceholderViewHolder(
        parent: ViewGroup
    ) : BaseViewHolder(parent, LoyaltyViewIds.advertisingPlaceholder)
}
