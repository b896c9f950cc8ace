/*
 * Gson-mapped holder for a car number and its type, both of which may be null.
 */
package app.driver

import com.google.gson.annotations.SerializedName

class CarNumber(
    @SerializedName("car_number")
    private val carNumber: String?,
    @SerializedName("car_number_type")
    private val carNumberType: String?
)
