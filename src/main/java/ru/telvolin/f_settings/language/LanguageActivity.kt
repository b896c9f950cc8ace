package ru.telvolin.f_settings.language

import androidx.activity.viewModels
import app.settings2.FragmentLanguageBinding
import language.LanguageUiState
import language.LanguageViewEvent
import app.resources.AboutAppLayouts
import app.resources.AboutAppTitles
import app.resources.Defaults
import app.resources.SettingsViewIds
import resources.showConfirmDialog
import s2.i_2
import t2.b_2

class LanguageActivity :
    LanguageBaseActivity<LanguageUiState, LanguageViewEvent, LanguageViewModel, FragmentLanguageBinding>() {

    override val containerId: Int = Defaults.VALUE
    override val layoutId = AboutAppLayouts.activityLanguage
    override val viewModel: LanguageViewModel by viewModels()
    /**
     * Lazy, so the navigator is built on first use, once the activity instance exists.
     */
    override val navigator: i_2 by lazy {
        b_2(this, SettingsViewIds.container)
    }

    override fun handleUiEvent(uiEvent: LanguageViewEvent) {
        when(uiEvent) {
            LanguageViewEvent.ConfirmLanguageChange -> {
                // Only accepting the dialog triggers confirmChangeLanguage, which itself does
                // nothing unless a country has been stored.
                showConfirmDialog(
                    title = AboutAppTitles.changeLanguageTitle,
                    textBtnAccept = AboutAppTitles.changeLanguageConfirm,
                    textBtnDismiss = AboutAppTitles.changeLanguageCancel,
                    onBtnAcceptClicked = viewModel::confirmChangeLanguage)
            }
        }
    }
}
