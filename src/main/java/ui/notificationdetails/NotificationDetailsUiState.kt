/*
 * Holds notification details for display, null before they load, plus a loading flag.
 */
package ui.notificationdetails

import app.notification.NotificationDetails
import mvi.UiState

data class NotificationDetailsUiState(
    val details: NotificationDetails? = null,
    open val isLoading: Boolean = false
) : UiState()
