/*
 * A single parameterless GET whose CountResponse carries the count.
 */
package ru.telvolin.i_notification

import app.response.CountResponse
import retrofit2.http.GET

interface NotificationNewApi {

    //Получаем количество уведомлений
    @GET("/v1/app/notice/count")
    suspend fun getNotificationCount(): CountResponse
}
