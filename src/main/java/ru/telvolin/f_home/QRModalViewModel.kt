/*
 * Holds one state flow that is seeded only once, at construction, with the stored loyalty card
 * number and balance. Nothing here updates it afterwards, so later changes in PrefsStore do not
 * reach the screen.
 */
package ru.telvolin.f_home

import app.prefs.PrefsStore
import model.QrModalState
import cards.LoCards
import kotlinx.coroutines.flow.MutableStateFlow
import mvi.ViewEvent
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel

class QRModalViewModel(
    private val userStorage : PrefsStore,
) : BaseFlowViewModel<QrModalState, ViewEvent>() {

    private val uiStateFlow = MutableStateFlow(

        QrModalState(
            userStorage.cardLoyaltyNumber,
            LoCards(userStorage.cardLoyaltyBalance.toString())
        )
    )

    override fun createUiStateFlow(): MutableStateFlow<QrModalState> = uiStateFlow
}
