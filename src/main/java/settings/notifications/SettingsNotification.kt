/*
 * Describes one notification setting with separate push and email on/off flags.
 */
package settings.notifications

data class SettingsNotification(
    val id: Int,
    val multipleId: Int,
    val name: String,
    val pushValue: Boolean,
    val emailValue: Boolean
)
