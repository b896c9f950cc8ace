/*
 * Drives the main container screen by keeping a UI state of the selected tab and notification
 * count, and by sending navigation events through the shared event bus. The initial tab and any
 * next screen come from the saved-state arguments, and the first count comes from preferences.
 * Construction sends any next-screen route and a refresh event, and starts listening for bus
 * events that re-query the notification count.
 */
package ru.telvolin.f_main.container

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import callback.NoOpCallback
import app.navigation.TabCache
import app.navigation.tabs.BackNavigationEvent
import app.navigation.tabs.ScreenTabRoute
import app.navigation.tabs.TabRoute
import app.prefs.PrefsStore
import database.stub.DatabaseStub
import db.EventBus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import mvi.ViewEvent
import uistate.MainUiState
import ru.telvolin.base_feature.base.navigation.screens.MainScreen
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.data.Tab
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.i_notification.NotificationInteractor

class MainViewModel(
  private val userStorage: PrefsStore,
  private val holder: TabCache,
  private val eventBus: EventBus,
  private val notificationInteractor: NotificationInteractor,
  savedStateHandle: SavedStateHandle
) : BaseFlowViewModel<MainUiState, ViewEvent>() {

  private val mainScreen: MainScreen = MainScreen(savedStateHandle)
  /**
   * The count shown before the first refresh is the value stored in preferences.
   */
  private val state: MutableStateFlow<MainUiState> = MutableStateFlow(
    MainUiState(tab = mainScreen.tab, notificationCount = userStorage.notice)
  )

  /**
   * Runs after the property initializers above, so mainScreen and state already exist when these
   * calls use them.
   */
  init {
    openNextScreen(mainScreen)
    observeUpdatingNotification()
    refreshHomeScreen()
    updateStorageForScreen(mainScreen)
  }

  override fun createUiStateFlow(): MutableStateFlow<MainUiState> {
    return state
  }

  private fun updateNotification() {
    // Errors of the notification count source are ignored
    subscribeOnIo(
      notificationInteractor.getNotificationCount(),
      { value -> state.update { it.copy(notificationCount = value) } },
      { _ -> }
    )
  }

  private fun updateStorageForScreen(mainScreen: MainScreen) {
    if (mainScreen.selectObjectVisible) {
      userStorage.select_object_visible = true
    }
  }

  private fun observeUpdatingNotification() {
    // Only DatabaseStub events pass the filter, and each one starts a new count query. Collection
    // stops when viewModelScope is cancelled.
    eventBus.events
      .filter { it is DatabaseStub }
      .onEach { updateNotification() }
      .launchIn(viewModelScope)
  }

  /**
   * Открытие следующего экрана
   *
   * @param currentScreen текущий экран
   */
  fun openNextScreen(currentScreen: MainScreen) {
    // Nothing is sent when the saved state names no next screen.
    val nextScreen = currentScreen.nextScreen ?: return
    launchMain { eventBus.send(ScreenTabRoute(nextScreen, currentScreen.tab)) }
  }

  fun refreshHomeScreen() {
    launchMain { eventBus.send(NoOpCallback()) }
  }

  /**
   * Вызвать событие, переоткрывающее Таб
   *
   * @param tab таб для пересоздания
   */
  fun reselectTab(tab: Tab) {
    launchMain { eventBus.send(TabRoute(tab)) }
  }

  /**
   * Выбрать страницу
   */
  fun selectTab(tab: Tab) {
    // Changes only local state and sends nothing on the bus, unlike reselectTab.
    state.update { it.copy(tab = tab) }
  }

  override fun onCleared() {
    // The tab cache is cleared before the base class's own cleanup.
    holder.clear()
    super.onCleared()
  }

  fun goBack() {
    launchMain { eventBus.send(BackNavigationEvent()) }
  }
}
