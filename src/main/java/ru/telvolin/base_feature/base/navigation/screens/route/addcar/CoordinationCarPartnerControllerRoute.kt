/*
 * Describes a cross-feature activity screen that takes a car's number and region. Each is added to
 * the interface-built intent only when non-null, and unlike BaseAddCarRoute, no country extra is
 * sent.
 */
package ru.telvolin.base_feature.base.navigation.screens.route.addcar

import android.content.Context
import android.os.Bundle

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class CoordinationCarPartnerControllerRoute(
    private val numberCar: String?,
    private val region: String?,
) : CrossFeatureActivityScreen {

    override fun getClassName(): String = "ru.telvolin.features.partner.CoordinationCarPartnerController"
    override fun getBundle(): Bundle? = super.getBundle()
    override fun getScreenTag(): String? = super.getScreenTag()

    override fun createIntent(context: Context) =
        super.createIntent(context).apply {
            // A null value leaves the key absent rather than stored as null.
            numberCar?.let {
                putExtra("number", it)
            }
            region?.let {
                putExtra("region", it)
            }
        }
}
