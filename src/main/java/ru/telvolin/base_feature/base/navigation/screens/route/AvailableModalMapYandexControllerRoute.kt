/*
 * Activity route for the Yandex map controller, taking the same three strings and extra keys as
 * the Google route, so either map screen gets identical inputs.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class AvailableModalMapYandexControllerRoute(
    private val geoLat: String,
    private val geoLon: String,
    private val name: String
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            putExtra("geo_lat", geoLat)
            // The geoLon field goes under the key "geo_lng"; keep it matched with the Google
            // route's keys.
            putExtra("geo_lng", geoLon)
            putExtra("selectAddress", name)
        }
    }

    override fun getClassName(): String {
        return "ru.telvolin.features.driver.AvailableModalMapYandexController"
    }
}
