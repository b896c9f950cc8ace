/*
 * Holds the clients-and-partners login form state in one MutableStateFlow and runs the sign-in
 * request. The field setters copy new text into the state and clear any earlier error. clickEnter
 * reads the current login and password and raises the loading flag. On success it posts an event,
 * and on failure it writes the message into errorText.
 */
package ru.telvolin.f_auth.screen.client

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import misc.PlaceholderImpl
import mvi.ViewEvent
import qc.UiState
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.i_auth.AuthInteractor
import db.EventBus
import com.github.terrakok.cicerone.Router

class AuthForClientsAndPartnersViewModel(
    private val router: Router,
    private val authInteractor: AuthInteractor,
    private val eventBus: EventBus
) : BaseFlowViewModel<UiState, ViewEvent>() {

    private val uiStateFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState())

    fun onLoginChanged(text: String) {
        // Skipping equal text means that the fragment echoing state back into the field does not
        // wipe a shown error.
        if (uiState.value.login != text) createUiStateFlow().update { it.copy(login = text, errorText = "") }
    }

    fun onPasswordChanged(text: String) {
        if (uiState.value.password != text) createUiStateFlow().update {
            it.copy(
                password = text,
                errorText = ""
            )
        }
    }

    /**
     * Returns the same flow on every call, so every update here acts on one shared state.
     */
    override fun createUiStateFlow(): MutableStateFlow<UiState> = uiStateFlow

    fun clickEnter() {
        // onStart sets the loading flag before the request starts. catch clears it and rethrows,
        // so the error callback still gets the throwable.
        subscribeOnIo(
            authInteractor.authByLoginAndPassword(uiState.value.login, uiState.value.password)
                .onStart { createUiStateFlow().update { it.copy(isLoading = true) } }
                .catch { createUiStateFlow().update { it.copy(isLoading = false) }; throw it },
            {
                launchMain {
                    eventBus.send(PlaceholderImpl())
                }
            }, { throwable ->
                throwable.handleErrorMessage { errorMessage ->
                    createUiStateFlow().update { it.copy(errorText = errorMessage) }
                }
            })
    }

    fun onBackClicked() {
        router.exit()
    }
}
