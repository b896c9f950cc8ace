/*
 * Registered through androidx.startup, it sets the MapKit API key during startup and names no
 * initializers that must run first.
 */
package ru.telvolin.features.initializer

import android.content.Context
import com.yandex.mapkit.MapKitFactory
import androidx.startup.Initializer

class YandexMapInitializer : Initializer<Unit> {

    override fun dependencies() = mutableListOf<Class<out Initializer<*>>>()

    override fun create(context: Context) {
        initMapKit(context)
    }

    fun initMapKit(context: Context) {
        MapKitFactory.setApiKey("YOUR_YANDEX_MAPKIT_API_KEY")
    }
}
