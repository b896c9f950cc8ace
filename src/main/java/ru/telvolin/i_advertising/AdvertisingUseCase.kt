/*
 * Passes the request straight to AdvertisingRepository; the flow is cold, so nothing is fetched
 * until it is collected.
 */
package ru.telvolin.i_advertising

import kotlinx.coroutines.flow.Flow
import ru.telvolin.domain.advertising.InfoRoadsideComplex

class AdvertisingUseCase(
    private val advertisingRepository: AdvertisingRepository
) {
    fun getComplexDetails(id:Int?): Flow<InfoRoadsideComplex> = advertisingRepository.getComplexDetails(id)
}
