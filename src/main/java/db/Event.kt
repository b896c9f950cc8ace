package db

/**
 * Marker of the events carried app-wide by [EventBus].
 */
interface Event
