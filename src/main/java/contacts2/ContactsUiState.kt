/*
 * UI state pairing contact and company-type lists with a loading flag, defaulting to empty lists
 * and false.
 */
package contacts2

import app.contacts.model.Contact
import mvi.UiState
import ru.telvolin.i_database.entity.CompanyType

data class ContactsUiState(
    val list: List<Contact> = listOf(),
    val companyTypes: List<CompanyType> = listOf(),
    override val isLoading: Boolean = false
) : UiState()
