package app.navigation.tabs

import event.Event

/**
 * Carries no data, so every instance means the same back navigation.
 */
class BackNavigationEvent : Event
