/*
 * Gson request body pairing a phone with a nullable code and a signature_id.
 */
package data.request

import com.google.gson.annotations.SerializedName

class VerifyCodeRequest(
    @SerializedName("phone") private val phone: String,
    @SerializedName("code") private val code: String?,
    @SerializedName("signature_id") private val signatureId: Int
)
