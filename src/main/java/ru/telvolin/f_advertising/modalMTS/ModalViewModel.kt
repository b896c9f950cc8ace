/*
 * Drives the roadside complex detail modal: it holds one state flow, seeded with an empty complex
 * and the user role read once from PrefsStore at construction. loadComplex fills that state from
 * the advertising use case and toggles a loading flag around the request. Errors are sent to the
 * effect channel as a plain toolbar title. The remaining methods only navigate through the
 * Cicerone router, with the map methods reading coordinates and the name from whatever complex the
 * state holds at call time.
 */
package ru.telvolin.f_advertising.modalMTS

import mvi.ViewEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import modalstate.ModalUiState
import com.github.terrakok.cicerone.Router
import app.prefs.PrefsStore
import ru.telvolin.base_feature.base.navigation.screens.FullPhotoControllerScreen
import ru.telvolin.base_feature.base.navigation.screens.route.AvailableModalMapGoogleControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.AvailableModalMapYandexControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.FeedbackControllerRoute
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.domain.advertising.InfoRoadsideComplex
import ru.telvolin.i_advertising.AdvertisingUseCase
import message.ToolbarConfig
import message.ToolbarTitle

class ModalViewModel(
    private val router: Router,
    private val userStorage: PrefsStore,
    private val advertisingInteractor: AdvertisingUseCase,
) : BaseFlowViewModel<ModalUiState, ViewEvent>() {
    private val uiStateFlow: MutableStateFlow<ModalUiState> = MutableStateFlow(
        ModalUiState(
            complex = InfoRoadsideComplex(),
            userRole = userStorage.role,
        ),
    )
    override fun createUiStateFlow(): MutableStateFlow<ModalUiState> = uiStateFlow

    fun loadComplex(id: Int) {
        // onStart raises isLoading before the request and onCompletion clears it on success, error
        // or cancellation, so the flag cannot stay stuck on; a successful emission replaces only
        // the complex and keeps the other state fields.
        subscribeIoHandlerError(
            advertisingInteractor.getComplexDetails(id)
                .onStart { uiStateFlow.update { it.copy(isLoading = true) } }
                .onCompletion { uiStateFlow.update { it.copy(isLoading = false) } },
            { complex ->
                uiStateFlow.update {
                    it.copy(
                        complex = complex,
                    )
                }
            },
            { error ->
                error.handleErrorMessage { message ->
                    launchMain { effectChannel.send(ToolbarConfig.ToolbarConfigBuilder(ToolbarTitle.Plain(message))) }
                }
            },
        )
    }

    fun openGoogleMap() {
        // If the complex, either coordinate or the name is null, nothing happens; the user gets no
        // feedback.
        uiStateFlow.value.complex?.let {
            val geoLon = it.geoLon ?: return@let
            val geoLat = it.geoLat ?: return@let
            val nameObj = it.nameObj ?: return@let
            // The route takes latitude before longitude, the reverse of the order the values are
            // read above.
            router.navigateTo(
                AvailableModalMapGoogleControllerRoute(
                    geoLat,
                    geoLon,
                    nameObj,
                ),
            )
        }
    }

    fun openYandexMap() {
        uiStateFlow.value.complex?.let {
            // Same null guards as openGoogleMap, so both map buttons fail silently in the same
            // cases.
            val geoLon = it.geoLon ?: return@let
            val geoLat = it.geoLat ?: return@let
            val nameObj = it.nameObj ?: return@let
            router.navigateTo(
                AvailableModalMapYandexControllerRoute(
                    geoLat,
                    geoLon,
                    nameObj,
                ),
            )
        }
    }

    fun openFeedback(id: Int) {
        router.navigateTo(FeedbackControllerRoute(id))
    }

    fun openFullPhoto(imageUrl: ArrayList<String>, position: Int? = null) {
        // A null position is passed through unchanged to the photo screen.
        router.navigateTo(FullPhotoControllerScreen(imageUrl, position))
    }
}
