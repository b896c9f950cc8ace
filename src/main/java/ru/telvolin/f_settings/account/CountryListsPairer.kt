/*
 * Bundles the full country list and the flag list into one Pair, in argument order, without
 * changing either list.
 */
package ru.telvolin.f_settings.account

import ru.telvolin.domain.country.Country

private class CountryListsPairer {

    suspend fun pairCountryLists(
        allCountries: List<Country>,
        countryFlags: List<Country>
    ): Pair<List<Country>, List<Country>> {
        return allCountries to countryFlags
    }
}
