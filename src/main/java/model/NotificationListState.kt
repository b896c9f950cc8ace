package model

import app.notification.Notification
import mvi.UiState

/** The notice list screen: rows loaded so far, the next page to ask for, the search text. */
data class NotificationListState(
    val items: List<Notification>? = null,
    val hasNext: Boolean = false,
    val page: Int = 1,
    val searchText: String = "",
    override val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
) : UiState()
