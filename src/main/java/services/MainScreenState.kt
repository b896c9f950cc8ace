package services

import account.Role
import app.services.ServiceIcon
import cards.LoCards
import mvi.UiState

/** The home screen: the user, the service bar, the loyalty card and the loading flags. */
data class MainScreenState(
    val userName: String,
    val icons: List<ServiceIcon>,
    val isPublicTransport: Boolean,
    val cardBalance: LoCards,
    val cardNumber: String,
    val role: Role,
    val isRefreshing: Boolean = false,
    val isCardBalanceLoading: Boolean = false,
    val isSelectObjectVisible: Boolean = false,
) : UiState() {
    val title: String get() = userName
}
