package app.advertising.di

import ru.telvolin.i_advertising.AdvertisingApi
import retrofit2.Retrofit

class AdvertisingModule {
    fun createAdvertisingApi(retrofit: Retrofit): AdvertisingApi = retrofit.create(AdvertisingApi::class.java)
}

object AdvertisingApiFactory {
    @JvmStatic
    fun provide(module: AdvertisingModule, retrofit: Retrofit) = module.createAdvertisingApi(retrofit)
}
