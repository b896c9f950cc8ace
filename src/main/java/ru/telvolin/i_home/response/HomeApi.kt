/*
 * Retrofit suspend endpoint that fetches a card's balance envelope by its id.
 */
package ru.telvolin.i_home.response

import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {

    @GET("https://api.lo.cards/v1/card/by-id")
    suspend fun getCardBalance(
        @Query("cardId") cardId: String
    ): CardBalanceEnvelope
}
