/*
 * Starts coroutines through their dispatcher in cancellable mode, resuming them with Unit so the
 * body begins. If starting throws, the error goes to a continuation through resumeWithException,
 * which also rethrows it. The caller therefore sees the failure both as a result and as an
 * exception.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Only resumes a continuation that already exists; a failure goes to failureCont rather than to
 * completion.
 */
fun startCoroutineCancellableUnit(completion: Continuation<Unit>, failureCont: Continuation<*>) {
    try {
        completion.intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failureCont.resumeWithException(e)
    }
}

fun <T> (suspend() -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) =
    try {
        // The receiver is bound when the coroutine is created, so the block runs as an extension
        // on it.
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }

// Reports the failure to the continuation and then rethrows it.
private fun Continuation<*>.resumeWithException(exception: Throwable) {
    resumeWith(Result.failure(exception))
    throw exception
}
