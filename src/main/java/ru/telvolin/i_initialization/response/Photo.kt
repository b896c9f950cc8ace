/*
 * Holds one photo URI that Gson reads from the JSON field uri.
 */
package ru.telvolin.i_initialization.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Photo(
    @SerializedName("uri")
    val uri: String
)
