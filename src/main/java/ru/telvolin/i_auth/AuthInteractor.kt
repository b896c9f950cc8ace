/*
 * Passes each auth action straight to AuthRepository and returns its cold Flow, so no network work
 * starts until the caller collects it.
 */
package ru.telvolin.i_auth

import ru.telvolin.domain.car.CarTypeNumber
import ru.telvolin.i_auth.data.SendCodeType

class AuthInteractor(private val authRepository: AuthRepository) {

    fun authByLoginAndPassword(login: String, password: String) =
        authRepository.authByLoginAndPassword(login, password)

    /**
     * A null code is forwarded unchanged into the request.
     */
    fun authByPhone(phone: String, code: String? = null) =
        authRepository.authByPhone(phone, code)

    fun driverRegister(
        phone: String,
        code: String? = null,
        name: String,
        carNumber: String,
        carNumberType: CarTypeNumber,
        countryCode: String
    ) = authRepository.driverRegister(phone, code, name, carNumber, carNumberType, countryCode)

    fun requestSmsCode(phone: String, codeType: SendCodeType) =
        authRepository.requestSmsCode(phone, codeType)

}
