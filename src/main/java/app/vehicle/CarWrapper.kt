/*
 * Gson wrapper that holds the optional car object under the "car" key.
 */
package app.vehicle

import com.google.gson.annotations.SerializedName

class CarWrapper {

    @SerializedName("car")
    val car: CarInfo2? = null
}
