/*
 * Retrofit call fetching active countries of one type, all requested as a single page.
 */
package ru.telvolin.i_dictionary

import country.CountryListDto
import retrofit2.http.GET
import retrofit2.http.Query

interface DictionaryApi {
    @GET("/v1/app/country/list-active?page=1&per-page=999999")
    suspend fun getCountries(@Query("type") type: String): CountryListDto
}
