/*
 * Pairs a country with whether it is currently selected.
 */
package ui.countrylist

import ru.telvolin.domain.country.Country

data class CountryUi(
    val country: Country,
    val isSelected: Boolean,
)
