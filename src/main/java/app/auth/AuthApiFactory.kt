/*
 * Builds the AuthApi implementation from a Retrofit instance the caller supplies.
 */
package app.auth

import retrofit2.Retrofit
import ru.telvolin.i_auth.AuthApi

internal class AuthApiFactory {

    fun createAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

}
