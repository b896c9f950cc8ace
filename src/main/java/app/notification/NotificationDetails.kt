/*
 * Holds a notification's title, type and text, plus a link that may be null.
 */
package app.notification

data class NotificationDetails(
    val title: String,
    val type: String,
    val text: String,
    val link: String?
)
