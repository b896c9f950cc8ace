/*
 * Shows plain strings as header rows in the contacts list, writing each string into the title of a
 * layout inflated through data binding. The string itself serves as the key. The base adapter
 * creates holders through onCreateViewHolder and fills them through bind.
 */
package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import adapter.BaseListAdapter
import holder.BaseListViewHolder
import contacts.ContactsHeaderBinding
import ru.telvolin.f_contacts.ContactsLayoutIds

internal class StringItemAdapter : BaseListAdapter<String, StringItemAdapter.StringViewHolder>() {
    /**
     * Duplicate strings yield equal keys.
     */
    override fun getKey(data: String): String = data

    override fun onCreateViewHolder(parent: ViewGroup): StringViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast throws if the layout id refers to a layout whose binding class is not
        // ContactsHeaderBinding.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            ContactsLayoutIds.itemPositionLayoutId,
            parent,
            false
        ) as ContactsHeaderBinding
        return StringViewHolder(binding)
    }

    inner class StringViewHolder(
        private val binding: ContactsHeaderBinding
    ) : BaseListViewHolder<String>(binding.root) {
        override fun bind(data: String) {
            binding.titleView.text = data
        }
    }
}
