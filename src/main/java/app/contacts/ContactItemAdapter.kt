/*
 * Renders contacts as rows showing each contact's user name and position, and passes a tapped
 * contact to a callback supplied by the caller. The base list adapter identifies rows through
 * getKey, creates holders through onCreateViewHolder and fills them through bind. Holders are
 * inner classes, so every row shares the adapter's single click action.
 */
package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.contacts.model.Contact
import adapter.BaseListAdapter
import holder.BaseListViewHolder
import contacts.ContactsItemBinding
import ru.telvolin.f_contacts.ContactsLayoutIds

class ContactItemAdapter(
    private val onItemClickAction: (Contact) -> Unit
) : BaseListAdapter<Contact, ContactItemAdapter.ContactViewHolder>() {

    /**
     * Two contacts with equal user names get equal keys.
     */
    override fun getKey(data: Contact): String = data.userName

    override fun onCreateViewHolder(parent: ViewGroup): ContactViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The generic inflate result is cast to ContactsItemBinding, so the layout id must point
        // to a layout with that binding class or the cast throws; attachToRoot is false, so the
        // row is not added to parent here.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            ContactsLayoutIds.itemContactsLayoutId,
            parent,
            false
        ) as ContactsItemBinding
        return ContactViewHolder(binding)
    }

    inner class ContactViewHolder(
        private val binding: ContactsItemBinding
    ) : BaseListViewHolder<Contact>(binding.root) {

        override fun bind(data: Contact) {
            binding.apply {
                titleView.text = data.userName
                subtitleView.text = data.position

                // A new listener is set on every bind, so a reused row reports the contact it was
                // last bound to.
                root.setOnClickListener { onItemClickAction(data) }
            }
        }
    }
}
