/*
 * Holds the about screen's state and turns UI callbacks into Router commands. The state is built
 * once at construction from the version provider and is not updated anywhere in this class.
 */
package ru.telvolin.f_settings.about

import deeplink.LinkScreen
import kotlinx.coroutines.flow.MutableStateFlow
import app.version.AppVersionProvider
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import com.github.terrakok.cicerone.Router
import settings.about.AboutAppSettingsBuilder
import settings.about.AboutAppUiState
import mvi.ViewEvent

class AboutAppViewModel(
    private val router: Router,
    appInfoProvider: AppVersionProvider
) : BaseFlowViewModel<AboutAppUiState, ViewEvent>() {

    private val uiStateFlow = MutableStateFlow(
        AboutAppUiState(
            AboutAppSettingsBuilder.buildAboutItems(appInfoProvider),
            appInfoProvider.getVersionName()
        )
    )
    override fun createUiStateFlow(): MutableStateFlow<AboutAppUiState> = uiStateFlow

    fun goBack() {
        router.exit()
    }

    fun openLink(link: String) {
        // Each link opens a new LinkScreen pushed onto the back stack.
        router.navigateTo(LinkScreen(link))
    }
}
