package menu

import android.view.Menu
import ru.telvolin.R
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.navigation.screens.HomeScreen
import ru.telvolin.base_feature.base.navigation.screens.NotificationListScreen
import ru.telvolin.base_feature.base.navigation.screens.SettingsScreen
import ru.telvolin.base_feature.base.navigation.screens.ToolsScreen
import ru.telvolin.base_feature.base.ui.data.Tab

/**
 * The bottom navigation's tabs: their menu items and the first screen of each tab.
 */
object MenuHelper {

    fun fillMenu(menu: Menu) {
        menu.add(Menu.NONE, Tab.HOME.itemId, 0, R.string.tab_home).setIcon(R.drawable.ic_tab_home)
        menu.add(Menu.NONE, Tab.SERVICES.itemId, 1, R.string.tab_services).setIcon(R.drawable.ic_tab_services)
        menu.add(Menu.NONE, Tab.NOTIFICATION.itemId, 2, R.string.tab_notifications).setIcon(R.drawable.ic_tab_notifications)
        menu.add(Menu.NONE, Tab.SETTINGS.itemId, 3, R.string.tab_settings).setIcon(R.drawable.ic_tab_settings)
    }

    fun tabRootScreen(tab: Tab): CrossFeatureScreen = when (tab) {
        Tab.HOME -> HomeScreen()
        Tab.SERVICES -> ToolsScreen()
        Tab.NOTIFICATION -> NotificationListScreen()
        Tab.SETTINGS -> SettingsScreen()
    }
}
