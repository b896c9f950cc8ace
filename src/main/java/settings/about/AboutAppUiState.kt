/*
 * Holds the About-screen rows and a version string, both empty by default.
 */
package settings.about

import mvi.UiState

data class AboutAppUiState(
    val fields: List<SettingsAboutApp> = listOf(),
    val version: String = ""
) : UiState()
