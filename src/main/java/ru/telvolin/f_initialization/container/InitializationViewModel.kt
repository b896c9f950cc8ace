/*
 * Picks the first screen of the initialization flow while the view model is being created. The
 * InitializationScreen read from the saved state decides between an error screen and data loading,
 * and the UI state flow holds a single default UiState.
 */
package ru.telvolin.f_initialization.container

import androidx.lifecycle.SavedStateHandle

import app.veldatra.VeldaTraScreen

import initialization.DataLoadingScreen

import kotlinx.coroutines.flow.MutableStateFlow

import mvi.UiState
import mvi.ViewEvent

import ru.telvolin.base_feature.base.navigation.screens.InitializationScreen
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel

import com.github.terrakok.cicerone.Router

class InitializationViewModel(
    router: Router,
    savedStateHandle: SavedStateHandle,
) : BaseFlowViewModel<UiState, ViewEvent>() {

    private val state = MutableStateFlow(UiState())

    override fun createUiStateFlow(): MutableStateFlow<UiState> = state

    private val screen = InitializationScreen(savedStateHandle)

    init {
        val errorType = screen.errorType
        // replaceScreen puts the chosen screen in the current place instead of stacking it. Both
        // branches pass the screen on to the next one.
        if (errorType != null) {
            router.replaceScreen(VeldaTraScreen(errorType, screen))
        } else {
            router.replaceScreen(DataLoadingScreen(screen))
        }
    }
}
