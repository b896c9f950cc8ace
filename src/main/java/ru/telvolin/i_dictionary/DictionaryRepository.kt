/*
 * Wraps the API call in a cold flow that emits one list of named domain countries.
 */
package ru.telvolin.i_dictionary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.telvolin.domain.country.Country
import ru.telvolin.i_dictionary.data.CountryType

class DictionaryRepository(private val dictionaryApi: DictionaryApi) {

    fun getCountries(type: CountryType): Flow<List<Country>> = flow {
        // The request runs only when the flow is collected, and API exceptions reach the
        // collector.
        val response = dictionaryApi.getCountries(type.type)
        // Countries without a name are skipped
        val countries = response.toDomain(type).filter { it.name.isNotEmpty() }
        emit(countries)
    }
}
