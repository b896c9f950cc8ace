/*
 * Adapts a two-argument callback into a Continuation, so a suspend function can be invoked by
 * handing it one; wrapOn lets the caller choose the dispatcher that serves as its context.
 */
package ru.telvolin.features

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface ResultCallback<RESULT> {

    fun onResult(result: RESULT?, error: Throwable?)

    companion object ContinuationFactory {

        fun <R> wrap(callback: ResultCallback<R>): Continuation<R> = wrapOn(callback)

        fun <R> wrapOn(
            callback: ResultCallback<R>,
            dispatcher: CoroutineDispatcher = Dispatchers.Default
        ): Continuation<R> =
            CallbackContinuation(dispatcher, callback)


        private class CallbackContinuation<R>(
            private val dispatcher: CoroutineDispatcher,
            private val callback: ResultCallback<R>
        ) : Continuation<R> {

            override val context: CoroutineContext get() = dispatcher

            // Success arrives as (value, null) and failure as (null, exception); a successful null
            // value arrives as (null, null).
            override fun resumeWith(result: Result<R>) =
                callback.onResult(result.getOrNull(), result.exceptionOrNull())
        }
    }

}
