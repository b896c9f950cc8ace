package auth

import com.google.gson.annotations.SerializedName

/**
 * Reply of a successful sign-in: the signed-in user.
 */
class AuthResponse {
    @SerializedName("user")
    var userData: UserData = UserData()
        private set
}
