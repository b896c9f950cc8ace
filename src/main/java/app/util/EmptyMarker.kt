/*
 * A stateless singleton with no members; only its identity distinguishes it.
 */
package app.util

object EmptyMarker
