// Stand-in for MutableStateFlow.update of kotlinx.coroutines 1.5.1+, which the served 1.4.3 lacks
// (20 view models import it): atomically replaces the value with function(value), retrying on a race.
@file:JvmName("StateFlowUpdateKt")

package kotlinx.coroutines.flow

inline fun <T> MutableStateFlow<T>.update(function: (T) -> T) {
    while (true) {
        val prevValue = value
        val nextValue = function(prevValue)
        if (compareAndSet(prevValue, nextValue)) {
            return
        }
    }
}
