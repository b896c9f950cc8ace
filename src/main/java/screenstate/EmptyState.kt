package screenstate

/** The state of a screen that has none of its own (a container's): the UI state base itself. */
typealias EmptyState = mvi.UiState

/** A screen that sends no events of its own. */
typealias EmptyAction = mvi.ViewEvent
