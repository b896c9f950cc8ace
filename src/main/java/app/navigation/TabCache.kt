/*
 * Keeps one Cicerone navigation holder per tab, chosen by the mutable currentTab, which starts at
 * HOME.
 */
package app.navigation

import java.util.HashMap
import ru.telvolin.base_feature.base.ui.data.Tab
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router

class TabCache {
    private val tabCaches = HashMap<Tab, Cicerone<Router>>()
    var currentTab: Tab = Tab.HOME

    /**
     * After clear, the next currentCache call builds a fresh Cicerone for the current tab.
     */
    fun clear() {
        tabCaches.clear()
    }

    // Each tab gets its own holder, created on first access.
    fun currentCache(): Cicerone<Router> {
        return tabCaches[currentTab]
            ?: Cicerone.create().also {
                tabCaches[currentTab] = it
            }
    }
}
