package app.auth

import retrofit2.Retrofit

internal object AuthApiProvider {
    @JvmStatic
    fun provide(module: AuthApiFactory, retrofit: Retrofit) = module.createAuthApi(retrofit)
}
