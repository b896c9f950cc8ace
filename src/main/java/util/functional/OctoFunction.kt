/*
 * Generic type for eight parameters and result R, with no invoke declared here.
 */
package util.functional

import app.util.Invocable

interface OctoFunction<P1, P2, P3, P4, P5, P6, P7, P8, R> : Invocable<R>
