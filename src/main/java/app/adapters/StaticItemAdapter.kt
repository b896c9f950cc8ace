package app.adapters

import android.view.ViewGroup
import app.resources.AboutAppLayouts
import viewholder.BaseViewHolder
import adapter.BaseAdapter2

/**
 * Holds no data. Each holder only inflates static_item through the base holder.
 */
class StaticItemAdapter : BaseAdapter2<StaticItemAdapter.StaticItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): StaticItemViewHolder = StaticItemViewHolder(parent)

    inner class StaticItemViewHolder(parent: ViewGroup) : BaseViewHolder(parent, AboutAppLayouts.static_item)
}
