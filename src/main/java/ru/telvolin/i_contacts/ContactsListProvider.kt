/*
 * Hands out the repository's contacts flow unchanged, as a thin pass-through for callers.
 */
package ru.telvolin.i_contacts

class ContactsListProvider(
    private val contactsRepository: ContactsRepository
) {

    fun getContacts() = contactsRepository.getContactsList()

}
