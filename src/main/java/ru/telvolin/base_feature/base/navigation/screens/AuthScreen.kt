/*
 * Opens the auth activity as a fresh task and passes a tab and an optional follow-up screen as
 * extras.
 */
package ru.telvolin.base_feature.base.navigation.screens

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.ui.data.Tab

class AuthScreen(
    private val tab: Tab = Tab.HOME,
    private val nextScreen: CrossFeatureScreen? = null
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            // NEW_TASK with CLEAR_TASK drops every activity already in the task, so back does not
            // return to the screen that was left.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            // TAB_KEY and NEXT_SCREEN_KEY are the keys that InitializationScreen and MainScreen
            // read back.
            putExtra("TAB_KEY", tab)
            putExtra("NEXT_SCREEN_KEY", nextScreen)
        }
    }

    override fun getClassName(): String = "ru.telvolin.f_auth.container.AuthActivity"
}
