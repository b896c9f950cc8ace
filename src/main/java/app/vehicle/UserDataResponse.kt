/*
 * Gson-mapped user data response that toUserDataInfo flattens into a UserDataInfo by reading the
 * nested user info, company and driver car through safe calls. Since each nested object may be
 * absent, a missing level yields null, or the result of ExpiresFormatter where it is applied.
 */
package app.vehicle

import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName
import app.company.Company
import ru.telvolin.domain.settings.UserDataInfo

class UserDataResponse {
    @SerializedName("user_info") val userInfo: UserInfoDto? = null
    @SerializedName("company") val company: Company? = null
    @SerializedName("username") val username: String? = null
    @SerializedName("email") val email: String? = null
    @SerializedName("country") val country: String? = null
    @SerializedName("phone") val phone: String? = null
    /**
     * Supplies carNumber directly and flag through ExpiresFormatter.orZero.
     */
    @SerializedName("company_driver") val companyDriver: CarWrapper? = null
    /**
     * Passed on as flagNumber and not combined with phone.
     */
    @SerializedName("phone_country") val phoneCountry: String? = null

    fun toUserDataInfo(): UserDataInfo {
        // userName falls back to the top-level username when either the user info or its name is
        // null.
        return UserDataInfo(
            userName = userInfo?.name ?: ExpiresFormatter.orEmpty(username),
            companyName = company?.name,
            userPhoto = ExpiresFormatter.orEmpty(userInfo?.photo?.uri),
            country = country,
            phoneNumber = phone,
            email = email,
            position = ExpiresFormatter.orEmpty(userInfo?.position),
            // without user info these become the text "null"
            bid = userInfo?.bid.toString(),
            percentCost = userInfo?.percentCost.toString(),
            carNumber = companyDriver?.car?.number,
            flag = ExpiresFormatter.orZero(companyDriver?.car?.flag),
            flagNumber = phoneCountry
        )
    }
}
