/*
 * Describes one About row: a string-resource title with a nullable subtext and link.
 */
package settings.about

import androidx.annotation.StringRes

data class SettingsAboutApp(
    @StringRes val text: Int,
    val subtext: String?,
    val link: String?,
)
