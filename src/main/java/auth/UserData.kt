package auth

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the server sends it (with the expanded company and loyalty card).
 */
class UserData {
    @SerializedName("id") var id: Int = 0
    @SerializedName("token") var token: String? = null
    @SerializedName("role") var role: Int = 0
    @SerializedName("type") var type: Int = 0
    @SerializedName("username") var username: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("phone") var phone: String? = null
    @SerializedName("car_number") var carNumber: String? = null
    @SerializedName("country") var country: String? = null
    @SerializedName("photo") var photo: String? = null
    @SerializedName("device_token") var deviceToken: String? = null
    @SerializedName("app_version") var appVersion: String? = null
    @SerializedName("is_account") var isAccount: Int = 0
    @SerializedName("select_object_visible") var selectObjectVisible: Int = 0
    @SerializedName("company") var company: Company? = null
    @SerializedName("card_loyalty") var cardLoyalty: CardLoyalty? = null

    class Company {
        @SerializedName("id") var id: Int = 0
        @SerializedName("name") var name: String? = null
        @SerializedName("link_logo_path") var linkLogoPath: String? = null
    }

    class CardLoyalty {
        @SerializedName("id") var id: String? = null
        @SerializedName("number") var number: String? = null
        @SerializedName("auth_token") var authToken: String? = null
    }
}
