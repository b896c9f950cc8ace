/*
 * Declares three Retrofit POST endpoints under /phone/v2/user. Each one sends its params map as
 * form-urlencoded fields and suspends until the parsed response arrives. The caller builds each
 * map, including the session token.
 */
package ru.telvolin.i_notification

import app.response.ErrorResponse
import app.response.NotificationListResponse
import app.response.ResultResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NotificationApi {

    @FormUrlEncoded
    @POST("/phone/v2/user/notice")
    suspend fun getNotificationsList(
        @FieldMap params: Map<String, String>,
    ): NotificationListResponse

    @FormUrlEncoded
    @POST("/phone/v2/user/show-notice")
    suspend fun getNotificationDetails(@FieldMap params: Map<String, String>): ResultResponse

    /**
     * The result type is only an ErrorResponse, so the caller checks it for failure and reads no
     * data from it.
     */
    @FormUrlEncoded
    @POST("/phone/v2/user/status-notice")
    suspend fun changeStatusNotification(@FieldMap params: Map<String, String>): ErrorResponse
}
