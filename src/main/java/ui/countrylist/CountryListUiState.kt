/*
 * Holds the country list and search text, and derives filtered and letter-grouped views from them.
 */
package ui.countrylist

import mvi.UiState

data class CountryListUiState(
    val countryList: List<CountryUi>,
    val search: String = "",
) : UiState() {

    fun filterByName(): List<CountryUi> {
        return countryList.filter { it.country.name.contains(search, ignoreCase = true) }
    }

    /**
     * Blank search keeps every country; a country with an empty name is grouped under the "" key.
     */
    fun groupByLetter(): Map<String, List<CountryUi>> {
        return filterByName().groupBy {
            it.country.name.firstOrNull()?.toString().orEmpty()
        }
    }
}
