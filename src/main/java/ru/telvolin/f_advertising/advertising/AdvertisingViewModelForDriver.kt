/*
 * Gives the driver screen the same starting state as AdvertisingViewModel, with cityList. Its only
 * action is going back through the router, and no method here changes the state.
 */
package ru.telvolin.f_advertising.advertising

import kotlinx.coroutines.flow.MutableStateFlow
import mvi.ViewEvent
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.f_advertising.advertising.model.AdvertisingUiState
import ru.telvolin.f_advertising.advertising.model.ServicesIcon
import com.github.terrakok.cicerone.Router

class AdvertisingViewModelForDriver(
    private val router: Router
) : BaseFlowViewModel<AdvertisingUiState, ViewEvent>() {

    private val uiStateFlow = MutableStateFlow(
        AdvertisingUiState(
            list = ServicesIcon.cityList
        )
    )

    /**
     * The same flow instance is returned on every call, so the state stays stable across calls.
     */
    override fun createUiStateFlow(): MutableStateFlow<AdvertisingUiState> = uiStateFlow

    fun goBack() {
        router.exit()
    }

}
