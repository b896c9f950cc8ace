/*
 * Keeps one cached country list per type, each tagged with the language it was loaded in, and
 * hands lists out as flows. The cache is refreshed only while a flow from getCountries is
 * collected, so the getters return whatever an earlier collection stored, possibly an empty list.
 */
package ru.telvolin.i_dictionary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import app.language.LanguageStore
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.language.Language
import ru.telvolin.i_dictionary.data.CountryType

class DictionaryInteractor(
    private val dictionaryRepository: DictionaryRepository,
    private val languageStorage: LanguageStore,
) {

    // Each cached list is kept together with the language it was loaded in
    private var defaultCountries: Pair<Language, List<Country.Default>> = languageStorage.getLanguage2() to emptyList()
    private var phoneCountries: Pair<Language, List<Country.Phone>> = languageStorage.getLanguage2() to emptyList()

    fun getDefaultCountries(): Pair<Language, List<Country.Default>> = defaultCountries

    fun getCountries(type: CountryType): Flow<List<Country>> {
        val (cachedLanguage, cachedCountries) = when (type) {
            CountryType.DEFAULT -> defaultCountries
            CountryType.PHONE -> phoneCountries
        }
        // Serve the cache only if it is filled and matches the current language
        return if (cachedLanguage == languageStorage.getLanguage2() && cachedCountries.isNotEmpty()) {
            flow { emit(cachedCountries) }
        } else {
            // Storing happens in onEach, so nothing is cached until the caller collects, and the
            // language is read at emission rather than at call time.
            dictionaryRepository.getCountries(type).onEach {
                when (type) {
                    CountryType.DEFAULT -> defaultCountries = languageStorage.getLanguage2() to it as List<Country.Default>
                    CountryType.PHONE -> phoneCountries = languageStorage.getLanguage2() to it as List<Country.Phone>
                }
            }
        }
    }

    fun getPhoneCountries(): Pair<Language, List<Country.Phone>> = phoneCountries
}
