package driver

import com.google.gson.annotations.SerializedName

/**
 * The user_info part of a profile update; a null field is left out of the JSON.
 */
class UserInfo(
    @SerializedName("name")
    private val nickname: String?,
    @SerializedName("position")
    private val position: String?,
    @SerializedName("bid")
    private val bid: Float?,
    @SerializedName("percent_cost")
    private val percentCost: Float?
)
