package app.home.di

import ru.telvolin.i_home.response.HomeApi
import retrofit2.Retrofit

class HomeModule {
    fun createHomeApi(retrofit: Retrofit): HomeApi = retrofit.create(HomeApi::class.java)
}

object HomeApiFactory {
    @JvmStatic
    fun provide(module: HomeModule, retrofit: Retrofit) = module.createHomeApi(retrofit)
}
