/*
 * Chooses which activity screen to open from the login and service-point flags, and passes the tab
 * and nested screen through unchanged.
 */
package app.navigation

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen
import ru.telvolin.base_feature.base.navigation.screens.MainScreen
import ru.telvolin.base_feature.base.navigation.screens.route.ServicePointSelectionRouter
import ru.telvolin.base_feature.base.ui.data.Tab

fun createScreen(
    isAuthorized: Boolean,
    isServicePoint: Boolean,
    tab: Tab = Tab.HOME,
    screen: CrossFeatureScreen? = null,
): CrossFeatureActivityScreen {
    // The order of the checks matters: (false, true) gives AuthScreen, (true, true) gives
    // ServicePointSelectionRouter, and (true, false) gives MainScreen.
    return when {
        !isAuthorized -> AuthScreen(tab, screen)
        isServicePoint -> ServicePointSelectionRouter(tab, screen)
        else -> MainScreen(tab, screen)
    }
}
