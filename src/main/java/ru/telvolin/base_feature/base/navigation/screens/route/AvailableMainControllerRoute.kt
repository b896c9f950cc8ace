/*
 * Activity route carrying an integer service type: createIntent extends the inherited intent with
 * that value as a single extra and returns it.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class AvailableMainControllerRoute(
    private val typeService: Int
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            // The field typeService is stored under the key "selectType", so the receiving screen
            // reads a name that differs from the field.
            putExtra("selectType", typeService)
        }
    }

    override fun getClassName(): String {
        return "ru.telvolin.features.driver.AvailableMainController"
    }
}
