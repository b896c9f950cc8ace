/*
 * Shows contacts grouped under company-type headings, with a toolbar whose navigation click is
 * passed to a view model. renderState groups the contacts by the title of the matching company
 * type and rebuilds the adapter's list as a heading row followed by that group's contacts. Tapping
 * a contact opens a dialog with its name, phone and email.
 */
package ru.telvolin.f_contacts

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import contacts.ContactsListBinding
import contacts2.ContactsUiState
import app.contacts.ContactItemAdapter
import app.contacts.StringItemAdapter
import mvi.ViewEvent
import app.contacts.model.Contact
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.surfstudio.android.easyadapter.ItemList
import message.ToolbarConfig
import message.ToolbarTitle
import ru.surfstudio.android.easyadapter.EasyAdapter

class ContactsFragment :
    BaseContactsFragment<ContactsUiState, ViewEvent, ContactsViewModel, ContactsListBinding>(),
    CrossFeatureFragment {

    override val viewModelId: Int = ContactsBindingVersion.version

    override val layoutId: Int
        get() = ContactsLayoutIds.fragmentContactsLayoutId

    override val viewModel: ContactsViewModel by viewModels()

    /**
     * Heading strings and contacts are rendered by separate controllers in the same adapter; the
     * contact controller receives openContactDetails as its item-click callback.
     */
    private val positionController by lazy { StringItemAdapter() }
    private val contactsController by lazy { ContactItemAdapter(::openContactDetails) }
    private val adapter: EasyAdapter = EasyAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)
            setupToolbarAndList()
            bindNavigation()
        }
    }

    private fun bindNavigation() {
        with(binding) {
            toolbar.setNavigationOnClickListener {
                // Inside with(binding), this is the binding, so this is the binding's nullable
                // viewModel rather than the fragment's property, hence the safe call.
                this.viewModel?.onNavigationClick()
            }
        }
    }

    private fun setupToolbarAndList() {
        val toolbar = requireActivity().setupToolbar(
            binding.toolbar,
            ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(ContactsStringIds.secondStringId))
        )
        toolbar?.setHomeAsUpIndicator(ContactsDrawableIds.contactsDrawableId)
        binding.recyclerView.adapter = adapter
    }

    private fun openContactDetails(contact: Contact) {
        requireContext().showContactDialog(
            name = contact.userName,
            phone = contact.phone,
            email = contact.email,
            actionText = ContactsStringIds.firstStringId,
        )
    }

    override fun renderState(uiState: ContactsUiState) {
        // Contacts whose companyTypeId matches no company type share the "" heading. groupBy keeps
        // keys in order of first appearance, so headings follow the order in which their first
        // contact appears in the list.
        uiState.list
            .groupBy { contact ->
                uiState.companyTypes.find { it.id == contact.companyTypeId }
                    ?.title
                    .orEmpty()
            }
            .apply {
                binding.recyclerView.apply {
                    val items = ItemList.create()

                    forEach { (attr, list) ->
                        items.add(attr, positionController)
                        items.addAll(list, contactsController)
                    }
                    // Each render replaces the adapter's whole item list with the newly built one.
                    this@ContactsFragment.adapter.setItems(items)
                }

            }
    }

}
