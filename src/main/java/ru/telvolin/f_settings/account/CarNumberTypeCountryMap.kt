/*
 * Unwraps the Country carried by each ClickCountryEvent, emitting one Country per upstream value
 * in the same order.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package ru.telvolin.f_settings.account

import db.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import ru.telvolin.domain.country.Country
import ru.telvolin.cf_countries.event.ClickCountryEvent

private class CarNumberTypeCountryMap(private val upstream: Flow<Event>) : Flow<Country> {

    override suspend fun collect(collector: FlowCollector<Country>) {
        // Every upstream value must be a ClickCountryEvent, because any other Event makes the cast
        // throw ClassCastException and ends collection.
        upstream.collect { value ->
            val clickCountryEvent = value as ClickCountryEvent
            collector.emit(clickCountryEvent.country)
        }
    }
}
