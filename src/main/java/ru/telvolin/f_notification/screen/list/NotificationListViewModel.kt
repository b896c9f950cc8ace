/*
 * Drives a paged, searchable list of notifications, filtered to archive or other status depending
 * on the screen arguments. Each load reads a snapshot of the state, asks the interactor for one
 * page and folds the result back into the single MutableStateFlow handed to the base class as the
 * UI state. Search changes, pull-to-refresh and a status-update result from the details screen
 * first reset or adjust that state and then go through reload, which cancels the load still held
 * in loadJob. Auth failures invalidate the session instead of reaching the base error handling.
 */
package ru.telvolin.f_notification.screen.list

import androidx.lifecycle.SavedStateHandle
import app.session.SessionStorage
import core.optionalDelay
import mvi.ViewEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import model.NotificationListState
import com.github.terrakok.cicerone.Router
import app.notification.Notification
import ru.telvolin.base.exception.NonAuthException
import ru.telvolin.base_feature.base.navigation.screens.NotificationDetailsScreen
import ru.telvolin.base_feature.base.navigation.screens.NotificationListScreen
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.i_notification.NotificationInteractor
import ru.telvolin.i_notification.data.Status

class NotificationListViewModel(
    private val notificationInteractor: NotificationInteractor,
    private val router: Router,
    private val session: SessionStorage,
    savedStateHandle: SavedStateHandle,
) : BaseFlowViewModel<NotificationListState, ViewEvent>() {

    private val state = MutableStateFlow(NotificationListState())

    private val screen: NotificationListScreen = NotificationListScreen(handle = savedStateHandle)

    /**
     * Properties initialise in declaration order, so state and screen must stay above this line,
     * because the first page is requested as soon as the view model is built.
     */
    private var loadJob: Job = loadNotification(isReload = false)

    private var resultSubscription = subscribeToUpdateStatus()

    /**
     * Starts another load from the current state. The returned Job is not stored in loadJob, so
     * reload does not cancel it.
     */
    fun loadInitial(): Job {
        return loadNotification(isReload = false)
    }

    private fun loadNotification(isReload: Boolean): Job {
        // Page, search text and the refreshing flag are read once here, so results are applied
        // against the state as it was when the load started, not as it is when items arrive.
        val snapshot: NotificationListState = uiState.value
        return notificationInteractor.getNotificationsList(
            page = snapshot.page,
            search = snapshot.searchText,
            status = screen.resolveStatus(),
        )
            // only reloads started by a search text change pass a 200 ms value
            .onStart(optionalDelay(if (isReload) 200L else null))
            .onStart {
                // The later onStart wraps the earlier one, so isLoading is set before the optional
                // delay runs.
                state.update { state ->
                    state.copy(
                        isLoading = true,
                    )
                }
            }
            .onCompletion {
                // Runs on success, error and cancellation alike, so a cancelled load still clears
                // both flags.
                state.update { state ->
                    state.copy(
                        isRefreshing = false,
                        isLoading = false,
                    )
                }
            }
            .let { flow -> subscribeIoHandlerError(
                flow = flow,
                onNext = { items ->
                    state.update { state ->
                        val currentItems: List<Notification>? = state.items
                        // Example: page 2 returning 51 items keeps 50, appends them to the current
                        // list, sets hasNext and moves to page 3. Returning 30 items leaves
                        // hasNext false.
                        val newItems: List<Notification> = items.take(50)
                        state.copy(
                            items = if (snapshot.isRefreshing) newItems else currentItems.orEmpty() + newItems,
                            // one item beyond the page of 50 means a next page exists
                            hasNext = items.size == 51,
                            page = snapshot.page + 1,
                        )
                    }
                },
                onError = {
                    if (snapshot.isRefreshing) {
                        // A failed refresh drops the items and paging back to defaults and keeps
                        // only the search text. A failed append leaves the state untouched.
                        state.update { state ->
                            NotificationListState(
                                searchText = state.searchText,
                            )
                        }
                    }
                },
            ) }
    }

    private fun reload(isReload: Boolean) {
        // Cancelling first keeps a stale load from appending its page after the state was reset.
        if (loadJob.isActive) loadJob.cancel()
        loadJob = loadNotification(isReload = isReload)
    }

    private fun NotificationListScreen.resolveStatus(): Status =
        if (isArchive) Status.ARCHIVE else Status.OTHER

    /**
     * When the details screen reports a status change, the state is reset to its defaults, keeping
     * the search text, and the list is loaded again.
     */
    private fun subscribeToUpdateStatus() = router.setResultListener("UPDATE_STATUS_RESULT_KEY") {
        state.update {
            NotificationListState(
                searchText = it.searchText,
            )
        }
        reload(isReload = false)
    }

    fun goBack() {
        router.exit()
    }

    fun openArchive() {
        router.navigateTo(NotificationListScreen(isArchive = true))
    }

    fun openNotification(notification: Notification) {
        // Replaces the result listener with a fresh registration before navigating, so a listener
        // for the key is in place when details sends its result.
        resultSubscription.dispose()
        resultSubscription = subscribeToUpdateStatus()
        router.navigateTo(NotificationDetailsScreen(notification.id, notification.status, screen.isArchive))
    }

    fun startRefresh() {
        // Page 1 together with isRefreshing makes onNext replace the list instead of appending.
        // onCompletion clears the flag again.
        state.update { state ->
            state.copy(
                isRefreshing = true,
                page = 1,
            )
        }
        reload(isReload = false)
    }

    fun onSearchTextChanged(text: String) {
        // The same text returns early, with no reload. Otherwise the state resets, and the 200 ms
        // delay combined with the cancel in reload means that, while typing quickly, only the last
        // load gets past its delay.
        if (uiState.value.searchText == text) return
        state.update {
            NotificationListState(
                searchText = text,
            )
        }
        reload(isReload = true)
    }

    override fun onCleared() {
        // Removes the router result listener registered by this view model.
        resultSubscription.dispose()
        super.onCleared()
    }

    override fun createUiStateFlow(): MutableStateFlow<NotificationListState> = state

    override fun handleError(error: Throwable) {
        // An auth failure ends the session and is not passed on to the base handling.
        if (error is NonAuthException) {
            session.invalidate()
            return
        }

        super.handleError(error)
    }
}
