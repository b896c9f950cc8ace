/*
 * Gson-mapped nested user info with name, photo and position, plus bid and percent cost as floats
 * that start at 0.
 */
package app.vehicle

import com.google.gson.annotations.SerializedName

class UserInfoDto {
    @SerializedName("name") val name: String? = null
    @SerializedName("photo") val photo: PhotoInfo? = null
    @SerializedName("bid") val bid: Float = 0F
    @SerializedName("percent_cost") val percentCost: Float = 0F
    @SerializedName("position") val position: String? = null
}
