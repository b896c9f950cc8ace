package gg

import com.google.gson.annotations.SerializedName

/** GET /v1/app/initialization/latest-version: the newest version name of the app. */
class LatestVersionResponse(
    @SerializedName("version")
    val version: String
)
