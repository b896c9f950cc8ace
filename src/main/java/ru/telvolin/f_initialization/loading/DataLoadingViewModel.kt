/*
 * Runs a one-shot data load for a loading screen and navigates on when it finishes. Progress
 * events from the event bus update the shared UI state with a percentage for each step. The load
 * runs on the IO dispatcher alongside a minimum-display timer. Once both are done, it builds the
 * next screen from stored user flags and saved-state arguments. Known exceptions open matching
 * error screens, and cancellation is rethrown.
 */
package ru.telvolin.f_initialization.loading

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.veldatra.VeldaTraScreen
import app.navigation.createScreen
import app.prefs.PrefsStore
import app.prefs.hasUserId
import app.prefs.isCarrierAccount
import initialization.DataLoadingScreen
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import mvi.ViewEvent
import db.EventBus
import ru.telvolin.base.exception.NeedUpdateAppException
import ru.telvolin.base.exception.NoInternetException
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen
import ru.telvolin.base_feature.base.navigation.screens.ErrorType
import ru.telvolin.base_feature.base.ui.BaseViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.i_initialization.InitializationInteractor
import ru.telvolin.i_initialization.event.LoadingDataProgressEvent
import ru.telvolin.i_initialization.event.StepLoadingData
import com.github.terrakok.cicerone.Router
import ui.state.DataLoadingUiState

class DataLoadingViewModel(
    private val router: Router,
    private val initializationInteractor: InitializationInteractor,
    private val userStorage: PrefsStore,
    private val eventBus: EventBus,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<DataLoadingUiState, ViewEvent>() {

    private val state = MutableStateFlow(DataLoadingUiState())
    override fun createUiStateFlow(): MutableStateFlow<DataLoadingUiState> = state

    private val savedStateHolder = DataLoadingScreen(savedStateHandle)

    /**
     * The progress subscription is launched first, then the load.
     */
    init {
        subscribeLoadingDataProgressEvent()
        loadData()
    }

    /**
     * Only the first two steps depend on whether a user id is stored. For example,
     * APP_VERSION_CHECK gives 15 with a user id and 85 without one.
     */
    private fun progressForStep(data: StepLoadingData): Int {
        return when (data) {
            StepLoadingData.START_LOADING -> if (userStorage.hasUserId()) 5 else 35
            StepLoadingData.APP_VERSION_CHECK -> if (userStorage.hasUserId()) 15 else 85
            StepLoadingData.DEVICE_TOKEN_UPDATE -> 35
            StepLoadingData.DEFAULT_INFO_SAVE -> 45
            StepLoadingData.OBJECT_LIST_SAVE -> 65
            StepLoadingData.DATA_OFFLINE_SAVE -> 90
            StepLoadingData.END_LOADING -> 95
        }
    }

    private fun loadData() {
        launchMain {
            try {
                // Keeps the loading screen visible for at least SPLASH_DELAY
                launch {
                    // The timer is a child coroutine that runs alongside the IO work. If the work
                    // takes 1 s, the join below waits about 2 s more; if it takes 5 s, navigation
                    // follows at once.
                    delay(SPLASH_DELAY)

                }.also { minExecutionTime ->
                    withContext(Dispatchers.IO) {
                        // needUpdate selects only the offline save; otherwise user info is
                        // initialized with the fromAuth flag.
                        if (savedStateHolder.needUpdate) {
                            initializationInteractor.saveOfflineData()
                        } else {
                            initializationInteractor.initializeUserInfo(savedStateHolder.fromAuth, true)
                        }
                    }

                    minExecutionTime.join()
                    // The flags are read only after both the work and the timer have finished, so
                    // they reflect storage at that moment.
                    val isCarrierAccount = userStorage.isCarrierAccount()
                    val nextScreen: CrossFeatureActivityScreen = createScreen(
                        userStorage.hasUserId(),
                        isCarrierAccount,
                        savedStateHolder.tab,
                        savedStateHolder.nextScreen
                    )
                    router.navigateTo(nextScreen)
                }

            } catch (err: NeedUpdateAppException) {
                postErrorScreen(ErrorType.NEED_UPDATE_APP)
            } catch (err: NoInternetException) {
                postErrorScreen(ErrorType.NO_INTERNET)
            } catch (err: CancellationException) {
                // Rethrown so the catch-all below does not turn scope cancellation into a DEFAULT
                // error screen.
                throw err
            } catch (err: Throwable) {
                postErrorScreen(ErrorType.DEFAULT)
            }
        }
    }

    private fun postErrorScreen(errorType: ErrorType) {
        // The error screen receives the saved-state holder along with the error type.
        router.navigateTo(VeldaTraScreen(errorType, savedStateHolder))
    }

    private fun subscribeLoadingDataProgressEvent() {
        // Non-progress events are dropped, and each progress event replaces only the progress
        // field through copy. Collection is tied to viewModelScope.
        eventBus.events
            .filter { it is LoadingDataProgressEvent }
            .map { it as LoadingDataProgressEvent }
            .onEach { event ->
                state.update { it.copy(progress = progressForStep(event.step)) }
            }
            .launchIn(viewModelScope)
    }

    companion object {
        /**
         * Minimum time the loading screen stays up, in milliseconds (3 seconds).
         */
        private const val SPLASH_DELAY = 3_000L
    }
}
