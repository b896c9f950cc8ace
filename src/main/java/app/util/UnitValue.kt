/*
 * A singleton whose toString gives the same text as Kotlin's Unit.
 */
package app.util

object UnitValue {
    override fun toString(): String = "kotlin.Unit"
}
