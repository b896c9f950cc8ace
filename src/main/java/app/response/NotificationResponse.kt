package app.response

import app.notification.Notification
import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import ru.telvolin.domain.notification.NotificationStatus

class NotificationResponse {

    @SerializedName("id")
    private val id: Int? = null

    @SerializedName("title")
    private val title: String? = null

    @SerializedName("text")
    private val text: String? = null

    @SerializedName("status")
    private val status: Int? = null

    @SerializedName("created_at")
    private val createdAt: Long? = null

    /**
     * For example, created_at 60 becomes 60000 ms, one minute after the epoch, and is then shown
     * as a local date-time in the device's default zone.
     */
    fun toDomain(): Notification {
        return Notification(
            id = ExpiresFormatter.intOrZero(id),
            title = ExpiresFormatter.stringOrEmpty(title),
            text = ExpiresFormatter.stringOrEmpty(text),
            status = NotificationStatus.findByStatus(ExpiresFormatter.intOrZero(status)),
            createdAt = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(ExpiresFormatter.longOrZero(createdAt) * 1000),
                ZoneId.systemDefault(),
            )
        )
    }
}
