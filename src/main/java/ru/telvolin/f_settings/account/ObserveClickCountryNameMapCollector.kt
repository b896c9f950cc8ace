/*
 * Casts each event to ClickCountryEvent and emits its country downstream, so an event that is not
 * a click fails instead of being skipped.
 */
package ru.telvolin.f_settings.account

import db.Event
import kotlinx.coroutines.flow.FlowCollector
import ru.telvolin.domain.country.Country
import ru.telvolin.cf_countries.event.ClickCountryEvent

internal class ObserveClickCountryNameMapCollector<T>(
    private val downstream: FlowCollector<Country>
) : FlowCollector<Event> {

    override suspend fun emit(value: Event) {
        downstream.emit((value as ClickCountryEvent).country)
    }
}
