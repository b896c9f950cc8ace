/*
 * Wraps the partner-info call in a cold flow that emits one mapped InfoRoadsideComplex.
 */
package ru.telvolin.i_advertising

import app.prefs.PrefsStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.telvolin.domain.advertising.InfoRoadsideComplex

class AdvertisingRepository(
    private val advertisingApi: AdvertisingApi,
    private val userStorage: PrefsStore
) {
    fun getComplexDetails(id: Int?): Flow<InfoRoadsideComplex> {
        // Fields are read when this method runs, not when the flow is collected, so every
        // collection reuses the same token; a null id is sent as "null".
        val fields = mapOf(
            "token" to userStorage.token,
            "user_id" to userStorage.userId.toString(),
            "id" to id.toString(),
            "device_token" to "1",
        )

        return flow {
            val complexData = advertisingApi.getPartnerInfo(fields).toInfoRoadsideComplex()
            emit(complexData)
        }
    }
}
