/*
 * Builds request parameters from stored session values and the app version, calls either the
 * form-based API or the newer count endpoint, and maps responses to domain objects with Gson. The
 * three Flow methods read the token, user id and version when they are called, but send the
 * request only when the flow is collected. getNotificationCount also writes the fetched count back
 * into storage.
 */
package ru.telvolin.i_notification

import app.notification.NotificationDetails
import app.notification.Notification
import app.prefs.PrefsStore
import app.version.AppVersionProvider
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.telvolin.domain.notification.NotificationStatus
import ru.telvolin.i_notification.data.Status

class NotificationRepository(
    private val notificationApi: NotificationApi,
    private val userStorage: PrefsStore,
    private val appInfoProvider: AppVersionProvider,
    private val gson: Gson,
    private val notificationNewApi: NotificationNewApi,
) {

    fun changeStatusNotification(id: Int, status: NotificationStatus): Flow<Unit> {
        // The map is built at call time, so a token that changes before collection is not picked
        // up. The device field is always "1".
        val params = mapOf(
            "device" to "1",
            "token" to userStorage.token,
            "user_id" to userStorage.userId.toString(),
            "version" to appInfoProvider.getVersionName(),
            "id" to id.toString(),
            "status" to status.status.toString(),
        )

        return flow {
            // emit(Unit) runs only after checkError has returned.
            notificationApi.changeStatusNotification(params).checkError()
            emit(Unit)
        }
    }

    suspend fun getNotificationCount(): Int {
        val count = notificationNewApi.getNotificationCount().count
        // Each successful fetch overwrites the stored notice value before the count is returned.
        userStorage.notice = count

        return count
    }

    fun getNotificationDetails(id: Int): Flow<NotificationDetails> {
        val params = mapOf(
            "device" to "1",
            "token" to userStorage.token,
            "user_id" to userStorage.userId.toString(),
            "version" to appInfoProvider.getVersionName(),
            "id" to id.toString(),
        )

        return flow {
            val details = notificationApi.getNotificationDetails(params).toDomain(gson)

            emit(details)
        }
    }

    fun getNotificationsList(
        page: Int,
        search: String,
        status: Status,
    ): Flow<List<Notification>> {
        // Only this request adds partner_id from the stored company id, the page number, the raw
        // search text and the status id.
        val params = mapOf(
            "device" to "1",
            "token" to userStorage.token,
            "user_id" to userStorage.userId.toString(),
            "partner_id" to userStorage.companyId.toString(),
            "page" to page.toString(),
            "search" to search,
            "status" to status.id.toString(),
            "version" to appInfoProvider.getVersionName(),
        )

        return flow {
            val ntfList = notificationApi.getNotificationsList(params).toDomain(gson)
            emit(ntfList)
        }
    }
}
