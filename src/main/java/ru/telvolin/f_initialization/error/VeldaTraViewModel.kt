/*
 * Decides what the retry button on the error screen does, based on the error type read from saved
 * state. An update error opens a link screen. A no-internet error with still no network sends a
 * toolbar message effect. Every other case replaces the error screen with the data loading screen.
 */
package ru.telvolin.f_initialization.error

import android.net.ConnectivityManager
import androidx.lifecycle.SavedStateHandle
import app.veldatra.VeldaTraScreen
import deeplink.LinkScreen
import initialization.DataLoadingScreen
import kotlinx.coroutines.flow.MutableStateFlow
import connectivity.NetworkUtils
import ru.telvolin.base_feature.base.navigation.screens.ErrorType
import ru.telvolin.base_feature.base.ui.BaseViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import com.github.terrakok.cicerone.Router
import texts.ToolbarTexts
import message.ToolbarConfig
import message.ToolbarTitle
import mvi.UiState
import mvi.ViewEvent

class VeldaTraViewModel(
    private val router: Router,
    private val connectivityManager: ConnectivityManager,
    saverStateHandle: SavedStateHandle,
) : BaseViewModel<UiState, ViewEvent>() {

    private val state = MutableStateFlow(UiState())
    /**
     * Built from the SavedStateHandle, which holds the screen's arguments.
     */
    private val screenArgs = VeldaTraScreen(saverStateHandle)
    override fun createUiStateFlow() = state

    /**
     * Example: with NO_INTERNET and the network back, the second check fails and the call falls
     * through to replaceScreen. That swaps out this screen, so back navigation does not return to
     * it. DEFAULT always goes straight to the reload.
     */
    fun clickTryAgain() {
        // navigateTo pushes the link screen on top, so the error screen is still underneath when
        // the user comes back.
        if (screenArgs.errorType == ErrorType.NEED_UPDATE_APP) {
            router.navigateTo(LinkScreen("https://play.google.com/store/apps/details?id=com.example.app"))
        } else if (screenArgs.errorType == ErrorType.NO_INTERNET && !NetworkUtils.isNetworkAvailable(connectivityManager)) {
            // Сети всё ещё нет — показываем сообщение вместо повторной загрузки
            launchMain {
                // send suspends, so it runs inside a coroutine started by launchMain.
                effectChannel.send(ToolbarConfig
                    .ToolbarConfigBuilder(ToolbarTitle.ToolbarTitleText(ToolbarTexts.data_loading_error_toolbar))
                )
            }
        } else {
            router.replaceScreen(DataLoadingScreen(screenArgs))
        }
    }


}
