/*
 * Gson request body pairing a phone with an integer type and a signature_id.
 */
package data.request

import com.google.gson.annotations.SerializedName

class PhoneTypeRequest(
    @SerializedName("phone") private val phone: String,
    @SerializedName("type") private val type: Int,
    @SerializedName("signature_id") private val signatureId: Int
)
