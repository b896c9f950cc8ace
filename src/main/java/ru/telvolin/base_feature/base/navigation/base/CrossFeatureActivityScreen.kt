/*
 * Builds an activity intent by loading the class whose name the screen reports, so no compile-time
 * reference to that class is needed.
 */
package ru.telvolin.base_feature.base.navigation.base

import android.content.Context
import android.content.Intent
import com.github.terrakok.cicerone.androidx.ActivityScreen

interface CrossFeatureActivityScreen : ActivityScreen, CrossFeatureScreen {
    override fun createIntent(context: Context): Intent {
        return Intent(context, Class.forName(getClassName()!!))
    }
}
