/*
 * Filters an Event stream down to ClickCountryEvents whose tag is "COUNTRY_CODE_PHONE", keeping
 * their order and emitting each match unchanged.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package ru.telvolin.f_settings.account

import db.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import ru.telvolin.cf_countries.event.ClickCountryEvent

private class CountryEventFilter(private val upstream: Flow<Event>) : Flow<Event> {

    override suspend fun collect(collector: FlowCollector<Event>) {
        // Other event types and other tags are dropped silently, and the tag match is exact,
        // case-sensitive string equality.
        upstream.collect { value ->
            if (value is ClickCountryEvent && value.tag == "COUNTRY_CODE_PHONE") {
                collector.emit(value)
            }
        }
    }
}
