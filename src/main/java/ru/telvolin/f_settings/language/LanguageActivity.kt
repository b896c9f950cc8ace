/*
 * Hosts the language-selection screen. The view model fills the navigation container with a
 * country list, and the activity answers its events by asking the user to confirm a language
 * change.
 */
package ru.telvolin.f_settings.language

import androidx.activity.viewModels
import app.settings2.FragmentLanguageBinding
import language.LanguageUiState
import language.LanguageViewEvent
import app.resources.AboutAppLayouts
import app.resources.AboutAppTitles
import app.resources.Defaults
import app.resources.SettingsViewIds
import app.resources.showConfirmDialog
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.AppNavigator

class LanguageActivity :
    LanguageBaseActivity<LanguageUiState, LanguageViewEvent, LanguageViewModel, FragmentLanguageBinding>() {

    /**
     * Returns Defaults.VALUE as the container id, while the navigator below uses
     * SettingsViewIds.container.
     */
    override fun getContainerId(): Int = Defaults.VALUE
    override fun getLayoutId() = AboutAppLayouts.activityLanguage
    override val viewModel: LanguageViewModel by viewModels()
    /**
     * Created lazily so that AppNavigator receives a fully constructed activity.
     */
    override val navigator: Navigator by lazy {
        AppNavigator(this, SettingsViewIds.container)
    }

    override fun onUiEvent(uiEvent: LanguageViewEvent) {
        when(uiEvent) {
            LanguageViewEvent.ConfirmLanguageChange -> {
                // Only the positive button has an action. It calls confirmChangeLanguage, which
                // returns the picked language and closes the screen.
                showConfirmDialog(
                    titleRes = AboutAppTitles.changeLanguageTitle,
                    messageRes = AboutAppTitles.changeLanguageMessage,
                    positiveTextRes = AboutAppTitles.changeLanguageConfirm,
                    negativeTextRes = AboutAppTitles.changeLanguageCancel,
                    positiveAction = viewModel::confirmChangeLanguage)
            }
        }
    }
}
