/*
 * Casts a value to a ValueType's T after an isInstance check, else throws ClassCastException.
 */
package core.values

internal fun <T : Any> ValueType<T>.cast(value: Any?) = when {
    isInstance(value) -> value as T
    else -> throw ClassCastException("Value cannot be cast to ${typeName()}")
}
