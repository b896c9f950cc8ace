package app.auth.driver

import ru.telvolin.domain.country.Country
import mvi.UiState

data class AuthForDriverUiState(
    val selectCountry: Country.Phone,
    val maskedPhone: String = "",
    val isNeedToRegister: Boolean = false,
    val errorText: String = "",
    override val isLoading: Boolean = false
) : UiState() {
    /**
     * Drops every non-digit from the masked input and prefixes codePhone, e.g. "(912) 345" gives
     * codePhone plus "912345".
     */
    val phoneDigits: String
        get() = selectCountry.codePhone + Regex("\\D+").replace(maskedPhone, "")
}
