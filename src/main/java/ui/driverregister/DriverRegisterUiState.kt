/*
 * Holds the driver registration form, derives the plate format from the chosen plate country, and
 * reports when the form can be submitted.
 */
package ui.driverregister

import localization.carTypeNumber
import ru.telvolin.domain.car.CarTypeNumber
import ru.telvolin.domain.country.Country
import mvi.UiState

data class DriverRegisterUiState(
    val driverCountry: Country? = null,
    val carNumber: String = "",
    val name: String = "",
    val carNumberCountries: List<Country>,
    val selectCarNumberCountry: Country,
    val errorText: String = "",
    val loading: Boolean = false
) : UiState() {

    override val isLoading: Boolean get() = loading


    /**
     * Recomputed on each read from the selected plate country.
     */
    val carTypeNumber: CarTypeNumber get() = selectCarNumberCountry.carTypeNumber()

    /**
     * A name or car number made only of spaces still counts as filled.
     */
    val isValid get() = with(this) {
        driverCountry !== null && name.isNotEmpty() && carNumber.isNotEmpty()
    }
}
