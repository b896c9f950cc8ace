/*
 * Three-argument function type, callable with call syntax, that is also an Invocable of R.
 */
package util.functional

import app.util.Invocable

interface TriFunction<P1, P2, P3, R> : Invocable<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
