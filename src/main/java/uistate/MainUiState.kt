package uistate

import mvi.UiState
import ru.telvolin.base_feature.base.ui.data.Tab

/**
 * The selected tab and the number of unread notices shown on the Notifications tab's badge.
 */
data class MainUiState(
    val tab: Tab = Tab.HOME,
    val notificationCount: Int = 0,
) : UiState()
