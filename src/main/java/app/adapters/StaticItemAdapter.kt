/*
 * Shows a fixed row with no data and no click handling; its holder only inflates static_item.
 */
package app.adapters

import android.view.ViewGroup
import app.resources.AboutAppLayouts
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder
import adapters.BaseAdapter

class StaticItemAdapter : BaseAdapter<StaticItemAdapter.StaticItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): StaticItemViewHolder = StaticItemViewHolder(parent)

    inner class StaticItemViewHolder(parent: ViewGroup) : BaseViewHolder(parent, AboutAppLayouts.static_item)
}
