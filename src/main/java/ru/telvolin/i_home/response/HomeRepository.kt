/*
 * Fetches the loyalty balance for the card id kept in PrefsStore, and stores the result back
 * there.
 */
package ru.telvolin.i_home.response

import app.prefs.PrefsStore
import cards.LoCards

class HomeRepository(
    private val homeApi: HomeApi,
    private val userStorage: PrefsStore,
) {
    //Сохраняем баллы лояльности локально
    private fun saveBalance(cardBalance: LoCards) {
        // A null balance is stored as 0.
        userStorage.cardLoyaltyBalance = cardBalance.balance?.toFloat() ?: 0F
    }

    //Получаем баланс в Лояльности
    suspend fun getCardBalance(): LoCards {
        val loyaltyId = userStorage.cardLoyaltyId
        // The balance is saved before it is returned, so the stored value matches what the caller
        // receives.
        return homeApi.getCardBalance(loyaltyId).toCardBalance().also(::saveBalance)
    }
}
