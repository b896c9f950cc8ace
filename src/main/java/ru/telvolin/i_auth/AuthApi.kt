/*
 * Declares the Retrofit endpoints for signing in by login and password or by phone code,
 * registering a driver and requesting an SMS code, plus the signature fetch whose result the other
 * calls rely on. Every auth call carries a SaltedHash header, and all but the code request share a
 * default expand query.
 */
package ru.telvolin.i_auth

import auth.SessionResponse
import data.request.LoginRequest
import data.request.PhoneTypeRequest
import data.request.RegisterRequest
import data.request.VerifyCodeRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import auth.AuthResponse

interface AuthApi {
    @GET("/v1/app/signature")
    suspend fun getSignature(): SessionResponse

    /**
     * Returns AuthResponse directly, so with Retrofit's suspend support a non-2xx reply is thrown
     * as an exception rather than returned.
     */
    @POST("/v1/app/auth/pass")
    suspend fun authByLoginAndPassword(
        @Body request: LoginRequest,
        @Query("expand") expand: String = "user.company.link_logo_path,user.card_loyalty.auth_token",
        @Header("SaltedHash") saltedHash: String
    ): AuthResponse

    /**
     * Wrapping the result in Response<ResponseBody> turns HTTP errors into values with a null
     * body, and the caller parses the raw JSON itself.
     */
    @POST("/v1/app/auth/phone")
    suspend fun authByPhone(
        @Body request: VerifyCodeRequest,
        @Query("expand") expand: String = "user.company.link_logo_path,user.card_loyalty.auth_token",
        @Header("SaltedHash") saltedHash: String
    ): Response<ResponseBody>

    @POST("/v1/app/driver/auth/reg")
    suspend fun driverRegister(
        @Body request: RegisterRequest,
        @Query("expand") expand: String = "user.company.link_logo_path,user.card_loyalty.auth_token",
        @Header("SaltedHash") saltedHash: String
    ): Response<ResponseBody>

    @POST("/v1/app/auth/send-code")
    suspend fun sendSmsCode(
        @Body request: PhoneTypeRequest,
        @Header("SaltedHash") saltedHash: String
    ): Response<Unit>
}
