/*
 * Activity route carrying one string: createIntent takes the intent built by the inherited
 * implementation and adds the route's type as an extra before returning it.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class ActAndOrderControllerRoute(
    private val type: String
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            // The label is needed because inside apply a bare type would resolve to the Intent's
            // own type property, not this route's field.
            putExtra("type", this@ActAndOrderControllerRoute.type)
        }
    }

    override fun getClassName(): String {
        return "ru.telvolin.features.partner.ActAndOrderController"
    }
}
