package ru.telvolin.i_home.response

import formatting.ExpiresFormatter
import cards.CardsBalance
import com.google.gson.annotations.SerializedName

public class CardBalanceEnvelope {
    @SerializedName("data")
    private var data: CardBalanceResponse? = null

    public fun toCardBalance(): CardsBalance {
        // When "data" is missing, the formatter receives the text "null".
        return CardsBalance(ExpiresFormatter.format(data?.balance.toString()))
    }
}
