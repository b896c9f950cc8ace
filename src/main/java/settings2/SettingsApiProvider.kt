package settings2

import retrofit2.Retrofit
import ru.telvolin.i_settings.SettingsApi

/**
 * Provides an instance of [SettingsApi] based on the given [Retrofit] instance.
 */
class SettingsApiProvider {

    /**
     * Creates an instance of [SettingsApi] from [retrofit].
     */
    fun createSettingsApi(retrofit: Retrofit): SettingsApi {
        // Each call builds a new proxy using the base URL and converters of retrofit.
        return retrofit.create(SettingsApi::class.java)
    }

}
