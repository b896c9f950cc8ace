/*
 * Builds a Pair from two values, the same as calling Pair's constructor.
 */
package app.util

fun <A, B> pairOf(first: A, second: B): Pair<A, B> {
    return Pair(first, second)
}
