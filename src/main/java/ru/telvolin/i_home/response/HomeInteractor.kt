package ru.telvolin.i_home.response

import cards.LoCards
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Интерактор получения баланса карты
 * Отвечает за взаимодействие с репозиторием
 */
class HomeInteractor (
    private val homeRepository: HomeRepository
){
    /**
     * The flow is cold, so every collection sends a new request and saves again. Request errors
     * reach the collector.
     */
    fun getCardBalance(): Flow<LoCards> {
        return flow {
            val cardBalance = homeRepository.getCardBalance()
            emit(cardBalance)
        }
    }
}
