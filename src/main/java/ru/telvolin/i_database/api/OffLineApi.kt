/*
 * Declares two form-encoded offline sync calls: one joins and returns update info, the other
 * reports entry dates and returns nothing.
 */
package ru.telvolin.i_database.api

import app.api.dto.UpdateInfo
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OffLineApi {

    @FormUrlEncoded
    @POST("/phone/v2/offline/join-request")
    suspend fun joinRequest(
            @FieldMap fields: Map<String, String>
    ): UpdateInfo

    @FormUrlEncoded
    @POST("/phone/v2/offline/entry-date")
    suspend fun updateEntryDate(
            @FieldMap fields: Map<String, String>
    )

}
