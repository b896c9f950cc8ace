/*
 * Records a suppressed exception through PlatformCompat, skipping it when it is the same
 * throwable, since a throwable cannot suppress itself.
 */
package app.util

import compat.PlatformCompat

fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        PlatformCompat.addSuppressed(this, exception)
    }
}
