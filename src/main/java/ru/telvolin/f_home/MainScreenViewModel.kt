/*
 * Keeps the main screen's state in one MutableStateFlow, seeded from PrefsStore values and exposed
 * through createUiStateFlow. At construction it subscribes to the event bus to refresh the service
 * icons. It also starts loading the loyalty card balance, but only when a loToken is stored. Each
 * balance load runs through subscribeIoHandlerError and clears its loading and refreshing flags on
 * success or failure. onRefresh restarts that load through reloadSettings, and the remaining
 * public methods only pass navigation targets to the router.
 */
package ru.telvolin.f_home

import androidx.lifecycle.viewModelScope
import cards.LoCards
import db.EventBus
import callback.NoOpCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import com.github.terrakok.cicerone.Router
import app.prefs.PrefsStore
import ru.telvolin.base_feature.base.navigation.screens.AdvertisingScreen
import ru.telvolin.base_feature.base.navigation.screens.AdvertisingScreenForDriver
import ru.telvolin.base_feature.base.navigation.screens.LoyaltyScreen
import ru.telvolin.base_feature.base.navigation.screens.route.ServicePointSelectionRouter
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.i_home.response.HomeInteractor
import services.MainScreenState
import services.ServiceItem
import services.serviceIcons
import services.isPublicTransport
import message.ToolbarConfig
import message.ToolbarTitle
import mvi.ViewEvent

/**
 * [ViewModel] of the main screen
 *
 * @param router Navigation router
 * @param userStorage Storage for user settings
 * @param eventBus The object that implements the [EventBus] interface
 * @property homeInteractor Mainscreen's Interactor
 */
class MainScreenViewModel(
    private val router: Router,
    private val userStorage: PrefsStore,
    private val eventBus: EventBus,
    private val homeInteractor: HomeInteractor,
) : BaseFlowViewModel<MainScreenState, ViewEvent>() {
    /**
     * Assigned only when a loToken exists, so any read must first check isInitialized, as
     * reloadSettings does.
     */
    private lateinit var settingsJob: Job
    /**
     * The userStorage values are read once, here; later only icons are re-read, and cardBalance
     * starts as an empty LoCards until a load succeeds.
     */
    private val state =
        MutableStateFlow(
            MainScreenState(
                userName = userStorage.username,
                icons = userStorage.serviceIcons,
                isPublicTransport = userStorage.isPublicTransport,
                cardBalance = LoCards(),
                cardNumber = userStorage.cardLoyaltyNumber,
                role = userStorage.role,
                isSelectObjectVisible = userStorage.select_object_visible,
            ),
        )

    /**
     * The icon subscription starts whether or not a token exists, while the balance load needs a
     * non-empty loToken.
     */
    init {
        updateScreen()
        if (userStorage.loToken.isNotEmpty()) {
            settingsJob = loadCardBalance()
        }
    }

    override fun createUiStateFlow(): MutableStateFlow<MainScreenState> {
        return state
    }

    private fun loadCardBalance(): Job =
        subscribeIoHandlerError(
            flow = homeInteractor.getCardBalance() // Получение данных о балансе по лояльной карте
                .onStart {
                    state.update {
                        it.copy(isCardBalanceLoading = true)
                    }
                    // The loading flag is already set, and collection of the balance flow begins
                    // only after this 3000 ms delay.
                    delay(3000)
                }
                .catch {
                    state.update {
                        it.copy(isRefreshing = false, isCardBalanceLoading = false)
                    }
                    // The flags are reset first so the screen does not stay in a loading state,
                    // then the error is rethrown so it keeps going downstream instead of being
                    // swallowed by catch.
                    throw it
                },
            onNext = { cardBalance ->
                state.update {
                    // Only summ is carried into a fresh LoCards; its other fields keep their
                    // defaults.
                    it.copy(
                        cardBalance = LoCards(
                            balance = cardBalance.balance,
                        ),
                        isCardBalanceLoading = false,
                        isRefreshing = false,
                    )
                }
            },
            onError = { failure ->
                failure.handleErrorMessage { message ->
                    launchMain { effectChannel.send(ToolbarConfig.Builder(ToolbarTitle.Text(message))) }
                }
            },
        )

    /**
     * Refreshes the service icons when the event bus reports that they changed
     */
    private fun updateScreen() {
        eventBus.events
            .filter {
                // Events of any other type are dropped, so they never touch the state.
                it is NoOpCallback
            }
            .onEach {
                // The new icons are read from userStorage, not from the event, so the event only
                // acts as a signal.
                state.update {
                    it.copy(
                        icons = userStorage.serviceIcons,
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    private fun reloadSettings() {
        // Cancelling the running load means only the newest job writes the balance. The
        // isInitialized check is needed because init leaves settingsJob unassigned when there is
        // no token.
        if (::settingsJob.isInitialized && settingsJob.isActive) {
            settingsJob.cancel()
        }
        settingsJob = loadCardBalance()
    }

    /**
     * Click to configurable service bar's icon
     *
     * @param icon [ServiceIcon]
     */
    fun onIconClick(icon: ServiceItem) {
        // An item whose screen is null does nothing when clicked.
        icon.screen?.let { router.navigateTo(it) }
    }

    fun openAdvertisingForDriver() {
        router.navigateTo(AdvertisingScreenForDriver())
    }

    fun openAdvertising() {
        router.navigateTo(AdvertisingScreen())
    }

    fun openLoyalty() {
        router.navigateTo(LoyaltyScreen())
    }

    fun openServicePointSelection() {
        router.navigateTo(ServicePointSelectionRouter())
    }


    fun onRefresh() {
        // With no token, isRefreshing is never set, so no refresh indicator is left on without a
        // load to clear it.
        if (userStorage.loToken.isNotEmpty()) {
            state.update {
                it.copy(isRefreshing = true)
            }
            reloadSettings()
        }
    }
}
