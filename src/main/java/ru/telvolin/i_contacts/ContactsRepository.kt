/*
 * Builds a request from stored session values and wraps the contacts call in a cold flow that
 * emits one converted list.
 */
package ru.telvolin.i_contacts

import app.contacts.model.Contact
import app.prefs.PrefsStore
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ContactsRepository(
    private val contactsApi: ContactsApi,
    private val userStorage: PrefsStore,
    private val gson: Gson
) {

    fun getContactsList(): Flow<List<Contact>> {
        // The field values are read from the store when this method is called, not when the flow
        // is collected.
        val fields = mapOf(
                "partner_id" to userStorage.partnerId.toString(),
                "device" to "1",
                "token" to userStorage.token,
                "user_id" to userStorage.userId.toString(),
                "company_id" to userStorage.companyId.toString()
        )
        // Each collection repeats the network call, and a failing call throws into the collector.
        return flow {
            emit(
                    contactsApi.fetchContacts(fields)
                            .toContacts(gson)
            )
        }
    }

}
