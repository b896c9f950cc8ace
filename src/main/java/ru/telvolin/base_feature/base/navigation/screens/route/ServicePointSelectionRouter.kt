/*
 * Activity route that carries a tab and an optional follow-up screen through its intent and can be
 * rebuilt from that intent. createIntent writes both values as extras under the companion keys,
 * and the secondary constructor reads them back with the same keys. The two sides must therefore
 * stay in step.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.ui.data.Tab

class ServicePointSelectionRouter(
    val tab: Tab = Tab.HOME,
    val nextScreen: CrossFeatureScreen? = null
) : CrossFeatureActivityScreen {

    /**
     * A missing or differently typed tab extra falls back to Tab.HOME, and a missing or
     * differently typed next screen becomes null, so this never fails on an incomplete intent.
     */
    constructor(intent: Intent) : this(
        nextScreen = intent.getSerializableExtra(NEXT_SCREEN_KEY) as? CrossFeatureScreen,
        tab = intent.getSerializableExtra(TAB_KEY) as? Tab ?: Tab.HOME
    )

    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            putExtra(TAB_KEY, tab)
            // A null nextScreen is still written under its key and comes back as null through the
            // secondary constructor.
            putExtra(NEXT_SCREEN_KEY, nextScreen)
        }
    }

    override fun getClassName(): String {
        return "ru.telvolin.features.partner.ServicePointSelection"
    }

    private companion object {
        const val NEXT_SCREEN_KEY: String = "NEXT_SCREEN_KEY"
        const val TAB_KEY: String = "TAB_KEY"
    }
}
