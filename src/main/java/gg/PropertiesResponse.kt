package gg

import com.google.gson.annotations.SerializedName

/** GET /v1/app/{driver|partner}/settings/properties: flags are 1 or 0; absent ones are null. */
class PropertiesResponse(
    @SerializedName("radius")
    val radius: Int?,
    @SerializedName("booking")
    val booking: Int?,
    @SerializedName("our_object")
    val ourObject: Int?
)
