/*
 * Takes the Gson-parsed "data" object and turns its balance into a LoCards.
 */
package ru.telvolin.i_home.response

import util.ExpiresFormatter
import cards.LoCards
import com.google.gson.annotations.SerializedName

public class CardBalanceEnvelope {
    @SerializedName("data")
    private var data: CardBalanceResponse? = null

    public fun toCardBalance(): LoCards {
        // If data is absent, the formatter receives the text "null".
        return LoCards(ExpiresFormatter.format(data?.balance.toString()))
    }
}
