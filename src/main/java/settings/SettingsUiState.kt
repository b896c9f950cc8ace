/*
 * Immutable settings screen state; only userData and language are required, lists default to empty
 * and every flag to false.
 */
package settings

import mvi.UiState
import ru.telvolin.domain.settings.UserDataInfo
import ru.telvolin.f_settings.main.model.ButtonClick
import settings.notifications.SettingsNotification

data class SettingsUiState (
    val userData: UserDataInfo,
    val data: List<SettingsNotification> = emptyList(),
    val button: List<ButtonClick> = emptyList(),
    val language: Int,
    val isRefreshing: Boolean = false,
    val dataLoaded: Boolean = false,
    override val isLoading: Boolean = false
) : UiState()
