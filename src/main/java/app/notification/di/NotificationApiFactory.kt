/*
 * Creates Retrofit proxies for both notification API interfaces from a caller-supplied Retrofit,
 * so they share its base URL and client.
 */
package app.notification.di

import retrofit2.Retrofit
import ru.telvolin.i_notification.NotificationApi
import ru.telvolin.i_notification.NotificationNewApi

class NotificationApiFactory {
    fun createNotificationApi(retrofit: Retrofit): NotificationApi = retrofit.create(NotificationApi::class.java)
    fun createNotificationNewApi(retrofit: Retrofit): NotificationNewApi = retrofit.create(NotificationNewApi::class.java)
}
