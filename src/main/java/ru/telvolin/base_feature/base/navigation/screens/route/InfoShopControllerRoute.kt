/*
 * Activity route for the partner shop info controller that attaches an integer id to the inherited
 * intent before returning it.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class InfoShopControllerRoute(
    private val id: Int
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            // Stored under "id", the same key the detailed order route uses for its own id.
            putExtra("id", id)
        }
    }

    override fun getClassName(): String {
        return "ru.telvolin.features.partner.InfoShopController"
    }
}
