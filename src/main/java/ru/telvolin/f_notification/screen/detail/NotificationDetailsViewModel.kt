package ru.telvolin.f_notification.screen.detail

import androidx.lifecycle.SavedStateHandle
import app.session.SessionStorage
import com.github.terrakok.cicerone.Router
import database.stub.DatabaseStub
import db.EventBus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import mvi.UiState
import mvi.ViewEvent
import ru.telvolin.base.exception.NonAuthException
import ru.telvolin.base_feature.base.navigation.screens.NotificationDetailsScreen
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.domain.notification.NotificationStatus
import ru.telvolin.i_notification.NotificationInteractor

/** What the notice details screen shows. */
data class NotificationDetailsState(
    val title: String = "",
    val text: String = "",
    val link: String? = null,
    override val isLoading: Boolean = true,
) : UiState()

/** The screen opens a notice's link. */
class OpenLinkEvent(val link: String) : ViewEvent

/**
 * Notice details: loads the notice (the server marks it shown), marks a new or unread notice read,
 * and tells the list (result UPDATE_STATUS_RESULT_KEY) and the tab badge (bus) to refresh.
 */
class NotificationDetailsViewModel(
    private val notificationInteractor: NotificationInteractor,
    private val router: Router,
    private val session: SessionStorage,
    private val eventBus: EventBus,
    savedStateHandle: SavedStateHandle,
) : BaseFlowViewModel<NotificationDetailsState, ViewEvent>() {

    private val state = MutableStateFlow(NotificationDetailsState())

    private val screen = NotificationDetailsScreen(savedStateHandle)

    init {
        subscribe(notificationInteractor.getNotificationDetails(screen.id)) { details ->
            state.update { it.copy(title = details.title, text = details.text, link = details.link, isLoading = false) }
            if (!screen.isArchive && (screen.status == NotificationStatus.STATUS_NEW || screen.status == NotificationStatus.STATUS_UNREAD)) {
                markRead()
            }
        }
    }

    override fun createUiStateFlow(): MutableStateFlow<NotificationDetailsState> = state

    private fun markRead() {
        subscribe(notificationInteractor.changeStatusNotification(screen.id, NotificationStatus.STATUS_READ)) {
            launchMain {
                router.sendResult("UPDATE_STATUS_RESULT_KEY", screen.id)
                eventBus.send(DatabaseStub())
            }
        }
    }

    fun openNotificationUrl() {
        val link = state.value.link ?: return
        launchMain { eventChannel.send(OpenLinkEvent(link)) }
    }

    fun goBack() {
        router.exit()
    }

    override fun handleError(error: Throwable) {
        if (error is NonAuthException) {
            session.invalidate()
            return
        }
        super.handleError(error)
    }
}
