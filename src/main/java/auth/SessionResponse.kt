/*
 * Gson-mapped session result whose user id and access token are read-only outside.
 */
package auth

import com.google.gson.annotations.SerializedName

class SessionResponse {
    @SerializedName("id")
    var userId = 0
        private set

    @SerializedName("token")
    var accessToken: String? = null
        private set
}
