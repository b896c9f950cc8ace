package ru.telvolin.f_main.tab

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import db.EventBus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import menu.MenuHelper
import app.navigation.TabCache
import com.github.terrakok.cicerone.Router
import ru.telvolin.base_feature.base.ui.BaseViewModel
import app.navigation.tabs.BackNavigationEvent
import app.navigation.tabs.TabRoute
import app.navigation.tabs.ScreenTabRoute
import tabs.TabFragmentScreen
import mvi.UiState
import mvi.ViewEvent

class TabContainerViewModel(
    private val navigationHolder: TabCache,
    private val eventBus: EventBus,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel<UiState, ViewEvent>() {

    private val tabSelection = TabFragmentScreen(savedStateHandle)
    /**
     * The router is taken from whichever cache is current when this view model is created, and the
     * cast fails if that router is not a Router.
     */
    private val router = navigationHolder.currentCache().router

    /**
     * Set by the fragment while its activity shows (onStart to onStop). Every MainActivity's
     * container of a tab shares that tab's router, so a MainActivity stopped under another one
     * leaves the bus's next screens to the one on top, which would otherwise open each twice.
     */
    var shown = false
    override fun createUiStateFlow(): MutableStateFlow<UiState> = MutableStateFlow(UiState())

    init {
        // The tab comes from the saved state, so a recreated container rebuilds the same tab's
        // root screen.
        router.newRootScreen(
            MenuHelper.tabRootScreen(
                tab = tabSelection.tab
            )
        )

        // Subscriptions start after the root is set, so pushed screens always land above it.
        subscribeOpenNewScreenEvent()
        subscribeReselectEvent()
        subscribeBackPressedEvent()
    }

    // Back press is handled only by the container of the currently shown tab
    private fun subscribeBackPressedEvent() {
        eventBus.events
            .filter { it is BackNavigationEvent && tabSelection.tab == navigationHolder.currentTab }
            .onEach { router.exit() }
            .launchIn(viewModelScope)
    }

    private fun subscribeOpenNewScreenEvent() {
        // Only events for this container's own tab reach its router.
        eventBus.events
            .filter { it is ScreenTabRoute && it.tab == tabSelection.tab && shown }
            .map { it as ScreenTabRoute }
            .onEach { router.navigateTo(it.screen) }
            .launchIn(viewModelScope)
    }

    private fun subscribeReselectEvent() {
        eventBus.events
            .filter { it is TabRoute && it.tab == tabSelection.tab }
            .onEach { router.backTo(null) }
            .launchIn(viewModelScope)
    }
}
