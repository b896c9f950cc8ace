package ru.telvolin.i_advertising

import app.roadside.RoadsideComplexDto
import za.d_2
import za.e_2
import za.o_2

interface AdvertisingApi {
    /**
     * Params are sent unchanged. AdvertisingRepository supplies token, user_id, id and
     * device_token.
     */
    @o_2("/phone/v2/company/get-partner-info")
    @e_2
    suspend fun getPartnerInfo(
        @d_2
        params: Map<String, String>
    ): RoadsideComplexDto
}
