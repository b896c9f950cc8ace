package db

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide bus between screens: every collector of [events] receives each event sent after it
 * started collecting.
 */
class EventBus {
    private val flow = MutableSharedFlow<Event>(extraBufferCapacity = 64)

    val events: Flow<Event> = flow.asSharedFlow()

    suspend fun send(event: Event) {
        flow.emit(event)
    }
}
