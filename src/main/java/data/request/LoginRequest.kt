/*
 * Gson request body carrying username, password and signature_id under those JSON keys.
 */
package data.request

import com.google.gson.annotations.SerializedName

class LoginRequest (
    @SerializedName("username") private val username: String,
    @SerializedName("password") private val password: String,
    @SerializedName("signature_id") private val signatureId: Int
)
