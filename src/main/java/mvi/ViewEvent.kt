package mvi

/**
 * Marker of the one-off events a view model sends to its screen.
 */
interface ViewEvent
