/*
 * Holds the state of the driver phone-login screen; the `loading` field also sets the base
 * `isLoading` flag.
 */
package app.auth.driver

import ru.telvolin.domain.country.Country
import mvi.UiState

data class AuthForDriverUiState(
    val selectedCountry: Country.Phone,
    val maskedPhone: String = "",
    val needToRegister: Boolean = false,
    val errorText: String = "",
    val loading: Boolean = false
) : UiState() {
    override val isLoading: Boolean get() = loading

    /**
     * The country code followed by only the digits that were typed, e.g. "7" and "(912) 34" give
     * "791234".
     */
    val phoneDigits: String
        get() = selectedCountry.codePhone + Regex("\\D+").replace(maskedPhone, "")
}
