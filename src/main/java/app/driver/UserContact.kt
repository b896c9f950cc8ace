/*
 * Gson-mapped contact details of a user: email, phone, country and language, each of which may be
 * null.
 */
package app.driver

import com.google.gson.annotations.SerializedName

class UserContact(
    @SerializedName("email")
    private val email: String?,
    @SerializedName("phone")
    private val phone: String?,
    @SerializedName("country")
    private val country: String?,
    @SerializedName("lang")
    private val lang: String?
)
