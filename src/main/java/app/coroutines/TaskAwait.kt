package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import s4.a_2
import s4.d_2
import s4.h_2

/**
 * Awaits for the completion of the task without blocking a thread.
 *
 * This suspend function is cancellable.
 * If the [Job] of the current coroutine is cancelled while waiting for the completion of the [Task],
 * this function immediately resumes with [CancellationException].
 */
suspend fun <T> h_2<T>.await(): T {
    val task = this
    // fast path for already completed tasks
    if (task.n()) {
        task.j()?.let {
            throw it
        }
        // A non-null j() is thrown before m() is checked; the listener below keeps that order.
        if (task.m()) {
            throw CancellationException("Task $task was cancelled normally.")
        }
        @Suppress("UNCHECKED_CAST")
        return task.k()
    }

    return task.awaitImpl(executor = null)
}

private suspend fun <T> h_2<T>.awaitImpl(executor: a_2?): T {
    // Suspends until the listener fires; throws from j() resume with that exception, and m()
    // cancels the continuation.
    return suspendCancellableCoroutine { cont ->
        val completeListener = d_2<T> { task ->
            task.j()?.let { e ->
                cont.resumeWithException(e)
            } ?: run {
                if (task.m()) {
                    cont.cancel()
                } else {
                    cont.resume(task.k())
                }
            }
        }

        // Registers the listener through ListenerExecutor rather than completing inline.
        b(
            ListenerExecutor,
            completeListener
        )
    }
}
