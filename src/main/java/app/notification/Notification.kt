/*
 * Holds one notification's id, title, text, status and creation time as immutable values.
 */
package app.notification

import org.threeten.bp.LocalDateTime
import ru.telvolin.domain.notification.NotificationStatus

data class Notification(
    val id: Int,
    val title: String,
    val text: String,
    val status: NotificationStatus,
    val createdAt: LocalDateTime
)
