/*
 * Forwards notification requests to NotificationRepository and returns the repository's flows
 * unchanged. Only the count is adapted, because the repository exposes it as a suspend function
 * rather than a Flow.
 */
package ru.telvolin.i_notification

import app.notification.NotificationDetails
import app.notification.Notification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.telvolin.domain.notification.NotificationStatus
import ru.telvolin.i_notification.data.Status

class NotificationInteractor(private val notificationRepository: NotificationRepository) {

    fun changeStatusNotification(id: Int, status: NotificationStatus): Flow<Unit> {
        return notificationRepository.changeStatusNotification(id, status)
    }

    /**
     * Wrapped in a cold flow, so the request and the repository's write of the count to storage
     * run only when the flow is collected, once per collection.
     */
    fun getNotificationCount(): Flow<Int> {
        return flow {
            emit(notificationRepository.getNotificationCount())
        }
    }

    fun getNotificationDetails(id: Int): Flow<NotificationDetails> {
        return notificationRepository.getNotificationDetails(id)
    }

    fun getNotificationsList(
        page: Int,
        search: String,
        status: Status,
    ): Flow<List<Notification>> {
        return notificationRepository.getNotificationsList(page, search, status)
    }
}
