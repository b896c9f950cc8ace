/*
 * Passes downstream only the ClickCountryEvent values whose tag equals "COUNTRY_TAG" and drops
 * every other event without signalling.
 */
package ru.telvolin.f_settings.account

import db.Event
import kotlinx.coroutines.flow.FlowCollector
import ru.telvolin.cf_countries.event.ClickCountryEvent

internal class ObserveClickCountryNameFilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<Event> {

    // Only clicks on the country field are passed on
    override suspend fun emit(value: Event) {
        // A click tagged "COUNTRY_TAG" is emitted, while one with any other tag, or an event that
        // is not a click, is skipped.
        if (value is ClickCountryEvent && value.tag == "COUNTRY_TAG") {
            downstream.emit(value as T)
        }
    }
}
