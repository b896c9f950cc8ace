package ru.telvolin.features.initializer

import android.content.Context
import com.yandex.mapkit.MapKitFactory
import s0.a_2

class YandexMapInitializer : a_2<Unit> {

    override fun a() = mutableListOf<Class<out a_2<*>>>()

    override fun b(context: Context) {
        initMapKit(context)
    }

    fun initMapKit(context: Context) {
        // Only the API key is set here. This class never calls MapKitFactory.initialize.
        MapKitFactory.setApiKey("YOUR_YANDEX_MAPKIT_API_KEY")
    }
}
