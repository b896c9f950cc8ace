/*
 * Runs each auth action as a cold Flow that first fetches a signature and encrypts the identifying
 * fields and the signature's access token with CryptoService. It then calls AuthApi and, for
 * sign-in or registration, stores the returned user data through UserSessionSaver before emitting
 * a single Unit. Each collection repeats the signature request.
 */
package ru.telvolin.i_auth

import auth.AuthResponse
import com.google.gson.Gson
import kotlinx.coroutines.flow.flow
import app.language.LanguageStore
import app.prefs.PrefsStore
import data.request.LoginRequest
import data.request.PhoneTypeRequest
import data.request.RegisterRequest
import data.request.VerifyCodeRequest
import ru.telvolin.domain.car.CarTypeNumber
import ru.telvolin.i_auth.data.SendCodeType
import app.security.CryptoService
import session.UserSessionSaver

class AuthRepository(
    private val authApi: AuthApi,
    private val languageStorage: LanguageStore,
    private val userStorage: PrefsStore,
    private val rncryptorService: CryptoService,
    private val gson: Gson
) {
    /**
     * Nothing is cached here, so every request uses a signature fetched just before it.
     */
    private suspend fun getSignature() = authApi.getSignature()

    fun authByLoginAndPassword(login: String, password: String) = flow<Unit> {
        val signature = getSignature()

        val value = authApi.authByLoginAndPassword(
            request = LoginRequest(
                rncryptorService.encrypt(login),
                rncryptorService.encrypt(password),
                signature.userId
            ),
            saltedHash = rncryptorService.encrypt(signature.accessToken.orEmpty())
        ).userData

        // This line runs only if the call returned normally, because an HTTP error throws out of
        // the flow before the session is saved.
        UserSessionSaver.save(userStorage, value)

        emit(Unit)
    }

    fun authByPhone(phone: String, code: String?) = flow<Unit> {
        val signature = getSignature()

        val value = authApi.authByPhone(
            request = VerifyCodeRequest(
                rncryptorService.encrypt(phone),
                code,
                signature.userId
            ),
            saltedHash = rncryptorService.encrypt(signature.accessToken.orEmpty())
        ).body()?.let {
            // string() reads and consumes the body, so it can be parsed only once here.
            gson.fromJson(it.string(), AuthResponse::class.java).userData
        }

        // On an error status the body is null, so no session is saved, yet Unit is still emitted
        // below.
        value?.let { UserSessionSaver.save(userStorage, it) }

        emit(Unit)
    }

    fun driverRegister(
        phone: String,
        code: String?,
        name: String,
        carNumber: String,
        carNumberType: CarTypeNumber,
        countryCode: String
    ) = flow<Unit> {

        val signature = getSignature()

        val value = authApi.driverRegister(
            request = RegisterRequest(
                rncryptorService.encrypt(phone),
                code,
                signature.userId,
                rncryptorService.encrypt(name),
                rncryptorService.encrypt(carNumber),
                carNumberType.type,
                languageStorage.getLanguage2().networkLocale,
                countryCode
            ),
            saltedHash = rncryptorService.encrypt(signature.accessToken.orEmpty())
        ).body()?.let {
            gson.fromJson(it.string(), AuthResponse::class.java).userData
        }

        value?.let { UserSessionSaver.save(userStorage, it) }

        emit(Unit)
    }

    fun requestSmsCode(phone: String, codeType: SendCodeType) = flow<Unit> {
        val signature = getSignature()

        // The Response is discarded, so Unit is emitted whatever status comes back. Only thrown
        // failures, such as a network error or a failed signature fetch, reach the collector.
        authApi.sendSmsCode(
            request = PhoneTypeRequest(
                rncryptorService.encrypt(phone),
                codeType.type,
                signature.userId
            ),
            saltedHash = rncryptorService.encrypt(signature.accessToken.orEmpty())
        )

        emit(Unit)
    }
}
