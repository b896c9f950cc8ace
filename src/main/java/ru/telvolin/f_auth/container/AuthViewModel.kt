/*
 * Opens the auth flow with StartScreen when created. While viewModelScope lives, each
 * PlaceholderImpl event on the bus replaces the current screen with InitializationScreen. The
 * exposed UI state keeps its initial value.
 */
package ru.telvolin.f_auth.container

import androidx.lifecycle.viewModelScope
import authscreens.StartScreen
import db.EventBus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import misc.PlaceholderImpl
import ru.telvolin.base_feature.base.navigation.screens.InitializationScreen
import ru.telvolin.base_feature.base.ui.BaseViewModel
import com.github.terrakok.cicerone.Router
import mvi.UiState
import mvi.ViewEvent

class AuthViewModel(
    router: Router,
    eventBus: EventBus
) : BaseViewModel<UiState, ViewEvent>() {

    /**
     * Never updated, so createUiStateFlow always exposes the default UiState.
     */
    private val stateFlow = MutableStateFlow(UiState())

    init {
        // Each PlaceholderImpl event, for as long as viewModelScope lives, sends the router to
        // InitializationScreen as after a sign-in.
        eventBus.events
            .filter { it is PlaceholderImpl }
            .onEach {
                router.replaceScreen(InitializationScreen(fromAuth = true))
            }
            .launchIn(viewModelScope)

        // Replaces the current screen rather than pushing, so StartScreen does not stack on an
        // earlier screen.
        router.replaceScreen(StartScreen())
    }

    override fun createUiStateFlow() = stateFlow
}
