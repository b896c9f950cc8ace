package app.response

import app.notification.NotificationDetails
import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName

class LinkMessageResponse {

    @SerializedName("title")
    private val title: String? = null

    @SerializedName("text")
    private val text: String? = null

    /**
     * The value comes from the JSON key type_value, not type.
     */
    @SerializedName("type_value")
    private val type: String? = null

    @SerializedName("link")
    private val link: String? = null

    /**
     * Title, text and type go through ExpiresFormatter.stringOrEmpty, while link is passed on as
     * it is and may stay null.
     */
    fun toDomain(): NotificationDetails {
        return NotificationDetails(
            title = ExpiresFormatter.stringOrEmpty(title),
            text = ExpiresFormatter.stringOrEmpty(text),
            type = ExpiresFormatter.stringOrEmpty(type),
            link = link,
        )
    }
}
