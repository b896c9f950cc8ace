package ru.telvolin.base_feature.base.navigation.screens

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

/**
 * Экран списка уведомлений
 *
 * @param isArchive флаг, указывающий на то, что нужно открыть список активных или архивированных уведомлений
 * */
class NotificationListScreen(val isArchive: Boolean = false) : CrossFeatureFragmentScreen {

    /**
     * Reads the flag written by getBundle. A missing key gives false, so the active list opens.
     */
    constructor(bundle: Bundle) : this(bundle.getBoolean(IS_ARCHIVE_KEY))
    /**
     * An absent key gives null here, and orFalse turns that into false, as the Bundle constructor
     * does.
     */
    constructor(handle: SavedStateHandle) : this((handle.get<Boolean>(IS_ARCHIVE_KEY) ?: false))

    override fun getBundle(): Bundle {
        return bundleOf(
            IS_ARCHIVE_KEY to isArchive
        )
    }

    override fun getClassName(): String {
        return "ru.telvolin.f_notification.screen.list.NotificationListFragment"
    }

    private companion object {
        /**
         * Ключ для хранения флага, указывающего, нужно ли пользователю показывать список активных или архивированных
         * */
        private const val IS_ARCHIVE_KEY: String = "IS_ARCHIVE_KEY"
    }
}
