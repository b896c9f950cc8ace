/*
 * Decides which screen follows the splash. One coroutine either sends a stored primary-role user
 * whose offline check is all zero straight to initialization, or loads user info, waits out the
 * minimum display time and routes by authorization and carrier account. Failures are mapped to an
 * ErrorType and routed by navigateToScreen, except update-required errors.
 */
package ru.telvolin.f_splash

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import app.prefs.PrefsStore
import app.prefs.hasUserId
import app.prefs.isAllOfflineZero
import app.prefs.isCarrierAccount
import app.prefs.isPrimaryRole
import ru.telvolin.base.exception.NeedUpdateAppException
import ru.telvolin.base.exception.NoInternetException
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen
import ru.telvolin.base_feature.base.navigation.screens.ErrorType
import ru.telvolin.base_feature.base.navigation.screens.InitializationScreen
import ru.telvolin.base_feature.base.navigation.screens.MainScreen
import ru.telvolin.base_feature.base.ui.BaseViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.i_initialization.InitializationInteractor
import app.navigation.createScreen
import mvi.UiState
import mvi.ViewEvent

class SplashViewModel(
    private val router: Router,
    private val userStorage: PrefsStore,
    initializationInteractor: InitializationInteractor

) : BaseViewModel<UiState, ViewEvent>() {

    private val state: MutableStateFlow<UiState> = MutableStateFlow(UiState())

    override fun createUiStateFlow() = state

    init {
        launchMain {
            try {
                // Keeps the splash screen shown for at least two seconds
                val minExecutionTime = launch { delay(2000L) }
                // This shortcut returns before loading user info and before joining the timer, so
                // the splash can close at once.
                if (userStorage.hasUserId() && userStorage.isPrimaryRole() && userStorage.isAllOfflineZero()) {
                    router.navigateTo(InitializationScreen())
                    return@launchMain
                }
                // Runs on Dispatchers.IO so the load does not block the main thread. Any exception
                // it throws falls to the catch blocks below.
                withContext(Dispatchers.IO) {
                    initializationInteractor.initializeUserInfo(false, false)
                }

                // Waits only for whatever part of the two seconds the load did not use, so a
                // three-second load adds no wait. Error paths skip this join.
                minExecutionTime.join()

                val screen: CrossFeatureActivityScreen = createScreen(
                    isAuthorized = userStorage.hasUserId(),
                    isServicePoint = userStorage.isCarrierAccount()
                )
                router.navigateTo(screen)
            } catch (e: NeedUpdateAppException) {
                router.navigateTo(InitializationScreen(ErrorType.NEED_UPDATE_APP))
            } catch (e: NoInternetException) {
                navigateToScreen(ErrorType.NO_INTERNET)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope is not caught by the Throwable branch and
                // turned into navigation.
                throw e
            } catch (e: Throwable) {
                navigateToScreen(ErrorType.DEFAULT)
            }
        }
    }

    /**
     * A stored primary-role user whose offline check is not all zero still reaches MainScreen
     * despite the error. Everyone else gets InitializationScreen with the given type.
     */
    private fun navigateToScreen(type: ErrorType) {
        val screen: Screen =
            if (userStorage.hasUserId() && userStorage.isPrimaryRole() && !userStorage.isAllOfflineZero()) {
                MainScreen()
            } else {
                InitializationScreen(type)
            }

        router.navigateTo(screen)
    }
}
