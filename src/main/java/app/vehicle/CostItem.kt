/*
 * Gson-mapped notification setting that converts to a domain SettingsNotification, where value
 * becomes the push flag and second_value becomes the email flag.
 */
package app.vehicle

import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName
import settings.notifications.SettingsNotification

class CostItem {
    @SerializedName("id") val id: Int? = null
    @SerializedName("multiple_id") val multipleId: Int? = null
    @SerializedName("name") val name: String? = null
    @SerializedName("value") val value: Boolean = false
    @SerializedName("second_value") val secondValue: Boolean = false

    /**
     * A missing id or multiple_id becomes 0, and name is passed through ExpiresFormatter.orEmpty.
     */
    fun toModel(): SettingsNotification = SettingsNotification(
        id = id ?: 0,
        multipleId = multipleId ?: 0,
        name = ExpiresFormatter.orEmpty(name),
        pushValue = value,
        emailValue = secondValue
    )
}
