/*
 * Activity route that opens the detailed order screen and passes the order's integer id as an
 * intent extra on top of the inherited intent.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class DetailedInformationOrderRoute(
    private val id: Int
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            // The integer id is stored under the key "id"; any int is accepted, including zero or
            // negatives.
            putExtra("id", id)
        }
    }

    override fun getClassName(): String {
        return "ru.telvolin.features.DetailedInformationOrder"
    }
}
