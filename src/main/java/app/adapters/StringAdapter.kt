/*
 * Lists plain strings as rows. Each holder shows its string as the title, and a tap anywhere on
 * the row calls one shared no-argument callback, so the caller cannot tell which row was tapped.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.resources.AboutAppLayouts
import app.settings2.StringItemBinding
import holder.BaseListViewHolder
import adapter.BaseListAdapter

class StringAdapter(private val onItemClick: () -> Unit) :
    BaseListAdapter<String, StringAdapter.StringViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): StringViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: StringItemBinding =
            DataBindingUtil.inflate(inflater, AboutAppLayouts.string_item, parent, false)

        return StringViewHolder(binding)
    }

    /**
     * The string is its own key, so equal strings share one key.
     */
    override fun getKey(data: String): String = data

    inner class StringViewHolder(private val binding: StringItemBinding) : BaseListViewHolder<String>(binding.root) {
        override fun bind(data: String) {
            // The listener is set again on every bind, but it carries no item data.
            binding.container.setOnClickListener { onItemClick() }
            binding.title.text = data
        }
    }
}
