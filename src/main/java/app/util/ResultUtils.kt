/*
 * Wrappers that create a failed Result and rethrow a Result's stored exception.
 */
package app.util

fun failure(exception: Throwable): Result<Nothing> {
    return Result.failure(exception)
}

fun throwOnFailure(result: Result<*>) {
    result.exceptionOrNull()?.let { throw it }
}
