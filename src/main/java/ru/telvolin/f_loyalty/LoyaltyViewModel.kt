/*
 * Holds the loyalty screen state and turns screen actions into router navigation; the base class
 * receives this same state flow.
 */
package ru.telvolin.f_loyalty

import cards.LoCards
import kotlinx.coroutines.flow.MutableStateFlow
import app.prefs.PrefsStore
import com.github.terrakok.cicerone.Router
import ru.telvolin.base_feature.base.navigation.screens.AdvertisingScreenForDriver
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.f_loyalty.model.LoyaltyUiState
import mvi.ViewEvent

class LoyaltyViewModel(
    private val router: Router,
    private val userStorage: PrefsStore
) : BaseFlowViewModel<LoyaltyUiState, ViewEvent>() {

    /**
     * The stored balance is read only here, so later changes in storage are not shown until a new
     * view model is created.
     */
    private val state = MutableStateFlow(LoyaltyUiState(
        cardBalance = userStorage.cardLoyaltyBalance.toString(), dataCard = LoCards(userStorage.cardLoyaltyBalance.toString())
    ))

    override fun createUiStateFlow(): MutableStateFlow<LoyaltyUiState> {
        return state
    }

    fun onBackPressed(){
        router.exit()
    }

    fun openAdvertisingScreen(){
        router.navigateTo(AdvertisingScreenForDriver())
    }

}
