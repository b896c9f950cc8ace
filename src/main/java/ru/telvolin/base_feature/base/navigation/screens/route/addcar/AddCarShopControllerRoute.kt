/*
 * Describes a cross-feature activity screen whose interface-built intent gets the country added as
 * its only extra. The bundle and screen tag use the defaults.
 */
package ru.telvolin.base_feature.base.navigation.screens.route.addcar

import android.content.Context
import android.os.Bundle

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class AddCarShopControllerRoute(
    private val country: String?
) : CrossFeatureActivityScreen {

    override fun getClassName(): String = "ru.telvolin.features.partner.AddCarShopController"
    override fun getBundle(): Bundle? = super.getBundle()
    override fun getScreenTag(): String? = super.getScreenTag()

    override fun createIntent(context: Context) =
        super.createIntent(context).apply {
            // A null country still puts the key, with a null value.
            putExtra("country", country)
        }
}
