/*
 * A view model with empty state that opens the notification screen through the router as soon as
 * it is created.
 */
package ru.telvolin.f_notification.container

import kotlinx.coroutines.flow.MutableStateFlow

import com.github.terrakok.cicerone.Router

import ru.telvolin.base_feature.base.ui.BaseViewModel

import screens.NotificationScreen
import screenstate.EmptyAction
import screenstate.EmptyState

class NotificationViewModel(router: Router) : BaseViewModel<EmptyState, EmptyAction>() {

    private val stateFlow = MutableStateFlow(EmptyState())

    override fun createUiStateFlow(): MutableStateFlow<EmptyState> = stateFlow

    /**
     * Runs once per view model instance, so the screen is opened at creation rather than on each
     * UI refresh.
     */
    init {
        router.navigateTo(NotificationScreen())
    }
}
