package app.navigation

import java.util.HashMap
import ru.telvolin.base_feature.base.ui.data.Tab
import s2.d_2
import s2.p_2

class TabCache {
    private val tabCaches = HashMap<Tab, d_2<p_2>>()
    /**
     * Selects which holder currentCache returns. Switching tabs keeps each tab's holder until
     * clear().
     */
    var currentTab: Tab = Tab.HOME

    /**
     * Drops every tab's holder. The next currentCache call creates a fresh one.
     */
    fun clear() {
        tabCaches.clear()
    }

    // Each tab gets its own holder, created on first access.
    fun currentCache(): d_2<p_2> {
        return tabCaches[currentTab]
            ?: d_2.a().also {
                tabCaches[currentTab] = it
            }
    }
}
