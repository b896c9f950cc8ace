/*
 * Gson request body with phone, a nullable code, signature_id, name, car number and its integer
 * type, lang and country, each under its snake_case key. A default Gson instance leaves a null
 * code out of the JSON.
 */
package data.request

import com.google.gson.annotations.SerializedName

class RegisterRequest(
    @SerializedName("phone") private val phone: String,
    @SerializedName("code") private val code: String?,
    @SerializedName("signature_id") private val signatureId: Int,
    @SerializedName("name") private val name: String,
    @SerializedName("car_number") private val carNumber: String,
    @SerializedName("car_number_type") private val carNumberType: Int,
    @SerializedName("lang") private val lang: String,
    @SerializedName("country") private val country: String
)
