/*
 * Adapts an Event flow into a Country flow. Each collect wraps the downstream collector in
 * ObserveClickCountryEventMapCollector, which casts every event and emits its country.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package ru.telvolin.f_settings.account

import db.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.telvolin.domain.country.Country

internal class ObserveClickCountryEventFlow(
    private val source: Flow<Event>
) : Flow<Country> {

    override suspend fun collect(collector: FlowCollector<Country>) {
        source.collect(ObserveClickCountryEventMapCollector<Event>(collector))
    }
}
