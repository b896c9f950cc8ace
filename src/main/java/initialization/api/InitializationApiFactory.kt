package initialization.api

import retrofit2.Retrofit

object InitializationApiFactory {
    @JvmStatic
    fun provide(module: InitializationApiProvider, retrofit: Retrofit) = module.createInitializationApi(retrofit)
}
