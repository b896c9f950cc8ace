/*
 * Declares a holder that exposes its value as a property, as a zero-argument function and through
 * get, plus snapshot references.
 */
package core.values

import util.functional.Function0

interface ValueHolder<V> : ValueProperty<V>, Function0<V> {

    /**
     * Возвращает снимок значения данного ValueHolder'а.
     */
    fun getSnapshot(): ValueReference<V>

    fun get(): V

    interface ValueReference<V> : ReadableValue<V>, Function0<V>
}
