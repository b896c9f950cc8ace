package app.company

import com.google.gson.annotations.SerializedName

/**
 * The user's company in a profile answer; only its name is shown.
 */
class Company {
    @SerializedName("name") val name: String? = null
}
