/*
 * Retrofit interface that posts form-encoded fields to the partner-info endpoint and decodes the
 * reply as RoadsideComplexDto.
 */
package ru.telvolin.i_advertising

import app.roadside.RoadsideComplexDto
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AdvertisingApi {
    @POST("/phone/v2/company/get-partner-info")
    @FormUrlEncoded
    suspend fun getPartnerInfo(
        @FieldMap
        params: Map<String, String>
    ): RoadsideComplexDto
}
