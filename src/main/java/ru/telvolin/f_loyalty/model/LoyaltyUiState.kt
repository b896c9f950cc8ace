package ru.telvolin.f_loyalty.model

import cards.LoCards
import mvi.UiState

/**
 * Состояние UI лояльности
 *
 * @property listStockIcons список иконок акций
 * @property listCashbackIcons список иконок кешбека
 * @property cardBalance баланс карты
 * @property dataCard данные карты
 */
data class LoyaltyUiState(
    val listStockIcons: List<StockIcons> = emptyList(),
    val listCashbackIcons: List<CashbackIcons> = emptyList(),
    val cardBalance: String,
    val dataCard: LoCards,
) : UiState()
