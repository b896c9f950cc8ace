package app.notification.di

import retrofit2.Retrofit

object NotificationApiProvider {
    @JvmStatic
    fun provide(module: NotificationApiFactory, retrofit: Retrofit) = module.createNotificationApi(retrofit)
}

object NotificationNewApiProvider {
    @JvmStatic
    fun provide(module: NotificationApiFactory, retrofit: Retrofit) = module.createNotificationNewApi(retrofit)
}
