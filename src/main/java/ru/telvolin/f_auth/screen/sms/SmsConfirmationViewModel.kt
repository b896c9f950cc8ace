/*
 * Drives the SMS code confirmation screen through one state flow that holds the code, remaining
 * time, loading flag and error text, seeded from the screen arguments. A countdown coroutine
 * lowers the remaining time once per second. It is started from the arguments on creation,
 * restarted at 180 after a resend succeeds, and reset when the server returns an "expires"
 * validation error. Resend and confirm run interactor flows through subscribeOnIo, set isLoading
 * around them, and send failures to handleError. Confirm picks the auth or register call from the
 * type of the argument data and, on success, posts an event on the event bus.
 */
package ru.telvolin.f_auth.screen.sms

import state.SmsConfirmationState
import androidx.lifecycle.SavedStateHandle
import util.ExpiresFormatter
import sms.SmsConfirmationScreen
import db.EventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import misc.PlaceholderImpl
import mvi.ViewEvent
import ru.telvolin.base.exception.OtherHttpException
import ru.telvolin.base.exception.ValidationException
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.base_feature.base.ui.launchMainImmediate
import ru.telvolin.f_auth.screen.data.SmsConfirmationDataRequest
import ru.telvolin.i_auth.AuthInteractor
import ru.telvolin.i_auth.data.SendCodeType
import com.github.terrakok.cicerone.Router

class SmsConfirmationViewModel(
    private val router: Router,
    private val authInteractor: AuthInteractor,
    private val eventBus: EventBus,
    savedStateHandle: SavedStateHandle
) : BaseFlowViewModel<SmsConfirmationState, ViewEvent>() {

    private val argsHolder = SmsConfirmationScreen(savedStateHandle)

    /**
     * The initial state already carries the argument time, so the first frame shows it before init
     * starts the countdown.
     */
    private val stateFlow = MutableStateFlow(SmsConfirmationState(argsHolder.remainingTime))

    /**
     * Kept so that updateTimer can cancel the previous countdown.
     */
    private var timerJob: Job? = null

    init {
        updateTimer(argsHolder.remainingTime)
    }

    override fun createUiStateFlow(): MutableStateFlow<SmsConfirmationState> = stateFlow

    /**
     * Checks run in order. An HTTP error shows its message. A validation error on "expires" only
     * resets the timer and shows no text. Other validation errors show the first non-empty
     * message. Any other throwable gets the default error only if shouldShowDefaultError allows
     * it.
     */
    override fun handleError(throwable: Throwable) {
        when {
            throwable is OtherHttpException -> createUiStateFlow().update { it.copy(errorMessage = throwable.httpMessage) }
            throwable is ValidationException -> {
                // an "expires" validation error carries the time left until a new code may be requested
                val expiresError = throwable.validationList.firstOrNull { it.fieldName == "expires" }
                if (expiresError != null) {
                    // A non-numeric message gives null, which is passed to the formatter as it is.
                    val seconds = expiresError.validationMessage.toIntOrNull()
                    val remainingTime = ExpiresFormatter.expiresToTimerTime(expires = seconds)
                    updateTimer(remainingTime)
                    return
                }

                throwable.validationList.firstOrNull { it.validationMessage.isNotEmpty() }?.let {
                    createUiStateFlow().update { state ->
                        state.copy(errorMessage = it.validationMessage)
                    }
                }
            }
            throwable.shouldShowDefaultError() -> showDefaultError()
        }
    }

    private fun updateTimer(time: Int) {
        // A running countdown is stopped first, so only one coroutine lowers the time.
        timerJob?.cancel()
        createUiStateFlow().update { state ->
            state.copy(remainingTime = time)
        }
        // A time of zero or below sets the value and starts no countdown. For time 3, the loop
        // runs three times, and the state goes 3, 2, 1, 0 over three seconds.
        if (time > 0) {
            timerJob = launchMain {
                repeat(time) {
                    delay(1000)
                    // Each tick decrements the current state value rather than the captured
                    // argument.
                    createUiStateFlow().update { state ->
                        state.copy(remainingTime = state.remainingTime - 1)
                    }
                }
            }
        }
    }

    fun goBack() {
        router.exit()
    }

    fun requestSmsCode() {
        val type = if (argsHolder.isRegisterData()) SendCodeType.REGISTER_BY_PHONE else SendCodeType.AUTH_BY_PHONE
        // Each catch clears isLoading and then rethrows, so onError still receives the failure.
        subscribeOnIo(
            authInteractor.requestSmsCode(argsHolder.data.phone, type)
                .onStart { createUiStateFlow().update { state -> state.copy(isLoading = true) } }
                .catch { createUiStateFlow().update { state -> state.copy(isLoading = false) }; throw it },
            onNext = { updateTimer(180); createUiStateFlow().update { state -> state.copy(isLoading = false) } },
            onError = ::handleError
        )
    }

    fun onCodeChanged(newCode: String) {
        // Equal input is ignored, so re-emitting the same text does not clear a shown error.
        if (newCode != uiState.value.code) {
            createUiStateFlow().update { it.copy(code = newCode, errorMessage = "") }
        }
    }

    fun confirmCode() {
        subscribeOnIo(
            createConfirmRequest()
                .onStart { createUiStateFlow().update { state -> state.copy(isLoading = true) } }
                .catch { createUiStateFlow().update { state -> state.copy(isLoading = false) }; throw it },
            onNext = {
                launchMainImmediate {
                    eventBus.send(PlaceholderImpl())
                }
            },
            onError = ::handleError
        )
    }

    /**
     * The code is read from the state when the request is built, and the branch is chosen by the
     * subtype of the argument data.
     */
    private fun createConfirmRequest(): Flow<Unit> {
        return when (val dataRequest = argsHolder.data) {
            is SmsConfirmationDataRequest.AuthData -> {
                authInteractor.authByPhone(dataRequest.phone, uiState.value.code)
            }

            is SmsConfirmationDataRequest.RegisterData -> {
                authInteractor.driverRegister(
                    phone = dataRequest.phone,
                    code = uiState.value.code,
                    name = dataRequest.name,
                    carNumber = dataRequest.carNumber,
                    carNumberType = dataRequest.carNumberType,
                    countryCode = dataRequest.countryCode
                )
            }
        }
    }
}
