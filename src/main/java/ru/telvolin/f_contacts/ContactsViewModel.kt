/*
 * Holds the contacts screen state in one StateFlow, which the base class exposes. On creation it
 * starts two loads in parallel: company types are read from the DAO on the IO dispatcher, and the
 * contact list is collected from the provider. Each load writes only its own fields through
 * update, so whichever finishes last does not erase the other's result. A load failure is turned
 * into a toolbar effect that carries the error text.
 */
package ru.telvolin.f_contacts

import androidx.lifecycle.viewModelScope
import contacts2.ContactsUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dao.CompanyTypeDao
import com.github.terrakok.cicerone.Router
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.i_contacts.ContactsListProvider
import message.ToolbarConfig
import message.ToolbarTitle
import mvi.ViewEvent

class ContactsViewModel(
    private val router: Router,
    private val contactsInteractor: ContactsListProvider,
    private val companyTypeDao: CompanyTypeDao
) : BaseFlowViewModel<ContactsUiState, ViewEvent>() {

    private val state: MutableStateFlow<ContactsUiState> = MutableStateFlow(
        ContactsUiState(),
    )

    /**
     * The same instance that the loaders update is returned, so every change reaches whatever the
     * base class binds to this flow.
     */
    override fun createUiStateFlow(): MutableStateFlow<ContactsUiState> = state

    init {
        // Both loads run at once; the order of these calls does not fix which one completes first.
        loadDataBaseTypes()
        loadContacts()
    }

    private fun loadDataBaseTypes() {
        viewModelScope.launch {
            val types = withContext(Dispatchers.IO) {
                companyTypeDao.getAll()
            }
            // update applies the copy atomically against the latest value, which keeps the list
            // and isLoading set by loadContacts.
            state.update {
                it.copy(companyTypes = types)
            }
        }
    }

    fun onNavigationClick() {
        router.exit()
    }

    private fun loadContacts(): Job {
        return subscribeIoHandlerError(
            flow = contactsInteractor.getContacts()
                .onStart {
                    // The loading flag is raised before the first item is collected, and is
                    // cleared when a list arrives or on an upstream failure.
                    state.update { it.copy(isLoading = true) }
                }
                .catch { error ->
                    state.update { it.copy(isLoading = false) }
                    // The error is rethrown after the flag is cleared, so it keeps travelling to
                    // the subscriber's error path instead of being swallowed here.
                    throw error
                },
            onNext = { list ->
                state.update { it.copy(list = list, isLoading = false) }
            },
            onError = ::handleLoadError,
        )
    }

    /**
     * The message taken from the throwable is sent through effectChannel, from a coroutine started
     * by launchMain, as the text title of a toolbar config.
     */
    private fun handleLoadError(throwable: Throwable) {
        throwable.handleErrorMessage { error ->
            launchMain { effectChannel.send(ToolbarConfig.Builder(ToolbarTitle.Text(error))) }
        }
    }
}
