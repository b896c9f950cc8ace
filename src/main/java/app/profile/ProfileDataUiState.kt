package app.profile

import account.Role
import app.role.isDriver
import app.role.isPartner
import localization.carTypeNumber
import mvi.UiState
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.settings.UserDataInfo
import ru.telvolin.f_settings.Field

/** The profile data screen: the user's fields as edited, the pickers' choices, the field errors. */
data class ProfileDataUiState(
    val userData: UserDataInfo?,
    val role: Role,
    override val isLoading: Boolean = false,
    val carNumberCountries: List<Country> = emptyList(),
    val selectCarNumberCountry: Country? = null,
    val driverCountry: Country? = null,
    val selectedPhone: Country.Phone? = null,
    val errorFields: List<Field> = emptyList(),
    val isCountryChange: Boolean = false,
    var isPhoneFlagChange: Boolean = false,
    val isUserDataChanged: Boolean = false,
) : UiState() {
    val carTypeNumber get() = selectCarNumberCountry?.carTypeNumber()

    /** The phone number's digits. */
    val phoneDigits: String? get() = userData?.phoneNumber?.replace("\\D+".toRegex(), "")

    /** The phone number's digits laid into the phone country's mask (its '#' places). */
    val formattedPhoneNumber: String
        get() {
            val digits = phoneDigits.orEmpty()
            val mask = selectedPhone?.mask.orEmpty()
            var next = 0
            val out = StringBuilder()
            for (c in mask) {
                if (next >= digits.length) break
                if (c == '#') out.append(digits[next++]) else out.append(c)
            }
            return out.toString() + digits.substring(next)
        }
}

/** A partner's profile shows the position, bid and percent; a driver's the phone and car number. */
val Role.isPositionVisible: Boolean get() = isPartner()
val Role.isBidVisible: Boolean get() = isPartner()
val Role.isPhoneCarVisible: Boolean get() = isDriver()
