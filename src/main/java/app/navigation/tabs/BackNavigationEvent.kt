/*
 * Carries no data; only its type marks it as an Event.
 */
package app.navigation.tabs

import db.Event

class BackNavigationEvent : Event
