package model

import cards.LoCards
import mvi.UiState

/** The QR sheet: the loyalty card number it encodes and the card's balance under it. */
data class QrModalState(
    val qrData: String,
    val cardsBalance: LoCards?,
) : UiState()
