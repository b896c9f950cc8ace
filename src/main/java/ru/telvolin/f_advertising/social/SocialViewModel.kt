/*
 * Supplies the social screen with a fixed icon list as its only state and sends back navigation to
 * the router.
 */
package ru.telvolin.f_advertising.social

import mvi.ViewEvent
import kotlinx.coroutines.flow.MutableStateFlow
import com.github.terrakok.cicerone.Router
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.f_advertising.social.model.SocialIcon
import ru.telvolin.f_advertising.social.model.SocialUiState

internal class SocialViewModel(
    private val router: Router,
) : BaseFlowViewModel<SocialUiState, ViewEvent>() {
    /**
     * The list comes from SocialIcon.getCityList and is never updated here.
     */
    override fun createUiStateFlow(): MutableStateFlow<SocialUiState> = MutableStateFlow(SocialUiState(SocialIcon.getCityList()))

    fun goBack() {
        router.exit()
    }
}
