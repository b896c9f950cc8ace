/*
 * Activity route for the driver feedback controller that attaches an integer id to the inherited
 * intent before it is returned.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class FeedbackControllerRoute(
    private val id: Int
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            // The field id is stored under "selectID", so the key name does not match the field
            // name.
            putExtra("selectID", id)
        }
    }

    override fun getClassName(): String {
        return "ru.telvolin.features.driver.FeedbackController"
    }
}
