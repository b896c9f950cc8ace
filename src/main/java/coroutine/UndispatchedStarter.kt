/*
 * Runs suspend blocks at once on the calling thread instead of dispatching them. The thread
 * context elements of the completion stay installed until the body first suspends or returns. A
 * body that finishes without suspending has its value sent to the continuation directly, and a
 * throw during start is sent as a failure. undispatchedResult does the same for a scope coroutine
 * and returns either its final value or COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun <T> (suspend() -> T).startUndispatched(completion: Continuation<T>) {
    // probeCoroutineCreated may wrap the completion for debug probes, and the returned cont is
    // what receives the result.
    probeCoroutineCreated(completion)
        .let { cont ->
            try {
                withCoroutineContext(completion.context, null) {
                    startCoroutineUninterceptedOrReturn(cont)
                }
            } catch (e: Throwable) {
                cont.resumeWithException(e)
                // Returning here skips the success path, so the continuation is resumed only once.
                return
            }.takeIf { it !== COROUTINE_SUSPENDED }?.let {
                @Suppress("UNCHECKED_CAST")
                cont.resumeWith(Result.success(it as T))
            }
        }
}

fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    probeCoroutineCreated(completion)
        .let { cont ->
            try {
                withCoroutineContext(completion.context, null) {
                    startCoroutineUninterceptedOrReturn(receiver, cont)
                }
            } catch (e: Throwable) {
                cont.resumeWithException(e)
                return
            }.takeIf { it !== COROUTINE_SUSPENDED }?.let {
                @Suppress("UNCHECKED_CAST")
                cont.resumeWith(Result.success(it as T))
            }
        }
}

fun <T, R> ScopeCoroutine<T>.undispatchedResult(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // If children are still running, makeCompletingOnce returns COMPLETING_WAITING_CHILDREN, which
    // is reported as suspended. An exceptional state is rethrown, and any other state is unboxed
    // into the value.
    return makeCompletingOnce(result).let {
        if (it === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (it is CompletedExceptionally) throw it.cause
        it.unboxState()
    }
}

// Runs the block with the thread context elements of the given context installed.
private inline fun <T> withCoroutineContext(context: CoroutineContext, countOrElement: Any?, block: () -> T): T {
    val oldValue = updateThreadContext(context, countOrElement)
    try {
        return block()
    } finally {
        restoreThreadContext(context, oldValue)
    }
}
