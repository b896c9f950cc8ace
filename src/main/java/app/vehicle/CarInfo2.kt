/*
 * Gson-mapped car with a number and a numeric flag, both of which may be null.
 */
package app.vehicle

import com.google.gson.annotations.SerializedName

class CarInfo2 {

    @SerializedName("number")
    val number: String? = null

    @SerializedName("flag")
    val flag: Int? = null
}
