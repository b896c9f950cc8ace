/*
 * Shared base for add-car activity routes. Subclasses supply only the target class name, and
 * createIntent extends the interface-built intent with car number, region and country extras.
 */
package ru.telvolin.base_feature.base.navigation.screens.route.addcar

import android.content.Context
import android.content.Intent
import android.os.Bundle

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

abstract class BaseAddCarRoute(
    private val numberCar: String?,
    private val region: String?,
    private val country: String?
) : CrossFeatureActivityScreen {

    override fun getBundle(): Bundle? = super.getBundle()
    override fun getScreenTag(): String? = super.getScreenTag()

    override fun createIntent(context: Context): Intent =
        super.createIntent(context).apply {
            // A null number or region leaves its key out of the intent entirely.
            numberCar?.let { putExtra("number", it) }
            region?.let { putExtra("region", it) }
            // Country is put unconditionally, so a null still creates the key.
            putExtra("country", country)
        }
}
