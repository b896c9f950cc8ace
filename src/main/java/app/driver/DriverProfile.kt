/*
 * Gson-mapped driver profile that groups contact data, user info and the company driver's car
 * number, each of which may be absent.
 */
package app.driver

import com.google.gson.annotations.SerializedName
import driver.UserInfo

class DriverProfile(
    @SerializedName("user")
    private val user: UserContact?,
    @SerializedName("user_info")
    private val userInfo: UserInfo?,
    @SerializedName("company_driver")
    private val companyDriver: CarNumber?
)
