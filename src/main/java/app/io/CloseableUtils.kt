/*
 * Closes a resource that may be null; when a failure e is passed in, any error from close is added
 * to e as suppressed instead of being thrown.
 */
package app.io

import java.io.Closeable

fun closeFinally(
    closeable: Closeable?,
    e: Throwable?
) {
    if (closeable == null) {
        return
    }
    if (e == null) {
        closeable.close()
        return
    }
    try {
        closeable.close()
    } catch (closeException: Throwable) {
        e.addSuppressed(closeException)
    }
}
