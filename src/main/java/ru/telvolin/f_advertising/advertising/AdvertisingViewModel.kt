/*
 * Holds the screen state in one MutableStateFlow that starts with the city services.
 * createUiStateFlow returns that same instance on every call, so updates made through it reach
 * whatever the base class exposes. The router handles going back and opening the social screen.
 */
package ru.telvolin.f_advertising.advertising

import app.social.SocialFragmentFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import mvi.ViewEvent
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.f_advertising.advertising.model.AdvertisingUiState
import ru.telvolin.f_advertising.advertising.model.ServicesIcon
import com.github.terrakok.cicerone.Router

class AdvertisingViewModel(
    private val router: Router
) : BaseFlowViewModel<AdvertisingUiState, ViewEvent>() {

    private val uiStateFlow = MutableStateFlow(
        AdvertisingUiState(
            list = ServicesIcon.cityList
        )
    )

    override fun createUiStateFlow(): MutableStateFlow<AdvertisingUiState> = uiStateFlow

    fun goBack() {
        router.exit()
    }

    fun updateServicesVisibility(isCityMode: Boolean) {
        // For example, isCityMode = false sets list to countryList and switch to false; true
        // switches back to cityList.
        createUiStateFlow().update { model ->
            model.copy(
                list = if (isCityMode) ServicesIcon.cityList else ServicesIcon.countryList,
                switch = isCityMode
            )
        }
    }

    fun onInfoClicked() {
        router.navigateTo(SocialFragmentFactory())
    }
}
