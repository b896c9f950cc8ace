/*
 * A base ViewModel that collects flows on the IO dispatcher inside viewModelScope and turns their
 * failures into toolbar effects. Every protected subscribe variant ends in the private subscribe.
 * Its catch hands the throwable to processError, which runs handleError before the caller's
 * optional onError. Error effects go through the effectChannel inherited from BaseViewModel.
 */
package ru.telvolin.base_feature.base.ui

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import mvi.UiState
import mvi.ViewEvent
import res.R
import ru.telvolin.base.exception.ItsDefaultMessageError
import ru.telvolin.base.exception.NetworkException
import ru.telvolin.base.exception.NoInternetException
import ru.telvolin.base.exception.OtherHttpException
import ru.telvolin.base.exception.ServerErrorParsingException
import ru.telvolin.base.exception.ValidationException
import message.ToolbarConfig
import message.ToolbarTitle

abstract class BaseFlowViewModel<S : UiState, E : ViewEvent> : BaseViewModel<S, E>() {

    /**
     * The base reaction (logging and a toolbar effect) always comes before the caller's callback,
     * and the callback may be null.
     */
    private fun processError(error: Throwable, onError: ((Throwable) -> Unit)?) {
        handleError(error)
        onError?.invoke(error)
    }

    private fun <T> subscribe(
        flow: Flow<T>,
        onNext: suspend (T) -> Unit,
        onError: ((Throwable) -> Unit)?,
        dispatcher: CoroutineDispatcher,
    ): Job {
        // flowOn moves only the upstream onto the dispatcher, so onNext still runs in
        // viewModelScope's context. catch also receives exceptions thrown by onNext, and after it
        // the collection ends without rethrowing.
        return flow
            .flowOn(dispatcher)
            .onEach(onNext)
            .catch { throwable -> onError?.invoke(throwable) }
            .launchIn(viewModelScope)
    }

    protected open fun handleError(error: Throwable) {
        Log.e("HANDLE_ERROR_LOG_KEY", error.message.orEmpty())
        // Exception types not matched below are only logged.
        when (error) {
            is NoInternetException -> {
                launchMain {
                    // effectChannel is rendezvous, so this send suspends until a collector of
                    // effectFlow takes the value.
                    effectChannel.send(
                        ToolbarConfig.ToolbarConfigBuilder(ToolbarTitle.ToolbarTitleText(R.string.no_connection_title))
                    )
                }
            }
            is ItsDefaultMessageError,
            is ServerErrorParsingException,
            -> {
                showDefaultError()
            }
        }
    }

    protected fun Throwable.shouldShowDefaultError(): Boolean {
        return when (this) {
            is NoInternetException -> false
            is NetworkException -> false
            else -> true
        }
    }

    protected fun showDefaultError() {
        launchMain {
            effectChannel.send(
                ToolbarConfig.ToolbarConfigBuilder(ToolbarTitle.ToolbarTitleText(R.string.error_server_default))
            )
        }
    }

    protected fun Throwable.handleErrorMessage(onError: (String) -> Unit) {
        when (this) {
            is OtherHttpException -> onError(httpMessage)
            is ValidationException -> {
                // first validation entry that carries a message
                val defaultField = validationList
                    .firstOrNull { item -> item.validationMessage.isNotEmpty() }
                // If no entry has a non-empty message, the callback still runs and receives an
                // empty string.
                onError(defaultField?.validationMessage.orEmpty())
            }
            else -> {
                // Network failures are skipped here, so a NetworkException ends with no callback
                // and no effect.
                if (shouldShowDefaultError()) {
                    showDefaultError()
                }
            }
        }
    }

    protected fun <T> subscribeOnIo(
        flow: Flow<T>,
        onNext: suspend (T) -> Unit,
        onError: (Throwable) -> Unit,
    ): Job {
        return subscribe(flow, onNext, onError, Dispatchers.IO)
    }

    protected fun <T> subscribe(flow: Flow<T>, onNext: suspend (T) -> Unit): Job {
        // Passing null means only handleError reacts to a failure.
        return subscribeIoHandlerError(flow, onNext, null)
    }

    protected fun <T> subscribeIoHandlerError(
        flow: Flow<T>,
        onNext: suspend (T) -> Unit,
        onError: ((Throwable) -> Unit)?,
    ): Job {
        return subscribeOnIo(flow, onNext) { throwable -> processError(throwable, onError) }
    }
}
