package ru.telvolin.f_home

import app.prefs.PrefsStore
import mvi.UiState
import cards.LoCards
import kotlinx.coroutines.flow.MutableStateFlow
import mvi.ViewEvent
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel

class QRModalViewModel(
    private val userStorage : PrefsStore,
) : BaseFlowViewModel<UiState, ViewEvent>() {

    /**
     * Both values are read from PrefsStore once, when this view model is created.
     */
    override val uiStateFlow = MutableStateFlow(

        UiState(
            userStorage.cardLoyaltyNumber,
            LoCards(userStorage.cardLoyaltyBalance.toString())
        )
    )
}
