package controller

import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.BaseListAdapter
import databinding.ItemToolBinding
import holder.BaseListViewHolder
import ru.telvolin.f_tools.model.ToolIcon

/**
 * One tile of the tools grid: the tool's icon and name; a tap hands the tool to [onClick].
 */
class ToolsController(private val onClick: (ToolIcon) -> Unit) :
    BaseListAdapter<ToolIcon, ToolsController.ToolViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): ToolViewHolder =
        ToolViewHolder(ItemToolBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getKey(data: ToolIcon): String = data.name

    inner class ToolViewHolder(private val binding: ItemToolBinding) : BaseListViewHolder<ToolIcon>(binding.root) {

        override fun bind(data: ToolIcon) {
            binding.iconView.setImageResource(data.icon)
            binding.titleView.setText(data.text)
            binding.root.setOnClickListener { onClick(data) }
        }
    }
}
