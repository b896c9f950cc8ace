/*
 * Holds the phone number to confirm by SMS, in one of two serializable forms: registration data
 * with name, car number, its type and a country code, or plain login data.
 */
package ru.telvolin.f_auth.screen.data

import java.io.Serializable
import ru.telvolin.domain.car.CarTypeNumber

sealed interface SmsConfirmationDataRequest : Serializable {

    val phone: String

    data class RegisterData(
        override val phone: String,
        val name: String,
        val carNumber: String,
        val carNumberType: CarTypeNumber,
        val countryCode: String
    ) : SmsConfirmationDataRequest

    data class AuthData(
        override val phone: String
    ) : SmsConfirmationDataRequest
}
