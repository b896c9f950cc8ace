/*
 * Gson target for the "balance" field, which callers can only read and which is 0 if missing.
 */
package ru.telvolin.i_home.response

import com.google.gson.annotations.SerializedName

public class CardBalanceResponse {
    @SerializedName("balance")
    public var balance: Float = 0F
        private set
}
