/*
 * Pairs each navigation tab with a numeric item id and a tag, and fromItemId maps an id back to
 * its tab.
 */
package ru.telvolin.base_feature.base.ui.data

/**
 * Навигационные вкладки
 */
enum class Tab(val itemId: Int, val tag: String) {
    HOME(100, "HOME"),
    SERVICES(101, "SERVICES"),
    NOTIFICATION(102, "NOTIFICATION"),
    SETTINGS(103, "SETTINGS");

    companion object {
        fun fromItemId(itemId: Int): Tab {
            return when (itemId) {
                HOME.itemId -> HOME
                SERVICES.itemId -> SERVICES
                NOTIFICATION.itemId -> NOTIFICATION
                SETTINGS.itemId -> SETTINGS
                else -> error("Invalid itemId")
            }
        }
    }
}
