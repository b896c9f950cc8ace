package core

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/** A flow's start action that waits [millis] before the flow runs, or nothing when it is null. */
fun <T> optionalDelay(millis: Long?): suspend FlowCollector<T>.() -> Unit = {
    if (millis != null) delay(millis)
}
