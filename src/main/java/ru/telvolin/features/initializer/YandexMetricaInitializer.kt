/*
 * Activates the AppMetrica SDK at startup via androidx.startup with a config built from a key,
 * then turns on automatic activity tracking; it names no initializers that must run first.
 */
package ru.telvolin.features.initializer

import android.app.Application
import android.content.Context
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import androidx.startup.Initializer

class YandexMetricaInitializer : Initializer<Unit> {

    override fun dependencies() = mutableListOf<Class<out Initializer<*>>>()

    override fun create(context: Context) {
        initMetrica(context)
    }

    /**
     * The context must be an Application, because the cast throws ClassCastException otherwise.
     */
    fun initMetrica(context: Context) {
        // Creating an extended library configuration.
        val config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(context, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(context as Application)
    }
}
