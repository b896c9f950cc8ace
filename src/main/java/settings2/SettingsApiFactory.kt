package settings2

import retrofit2.Retrofit

object SettingsApiFactory {
    @JvmStatic
    fun provide(module: SettingsApiProvider, retrofit: Retrofit) = module.createSettingsApi(retrofit)
}
