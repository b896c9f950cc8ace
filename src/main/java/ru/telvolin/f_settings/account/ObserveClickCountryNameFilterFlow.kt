/*
 * Filters an Event flow lazily. Each collect wraps the downstream in
 * ObserveClickCountryNameFilterCollector, so only country-tagged click events reach it.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package ru.telvolin.f_settings.account

import db.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveClickCountryNameFilterFlow(
    private val source: Flow<Event>
) : Flow<Event> {

    override suspend fun collect(collector: FlowCollector<Event>) {
        source.collect(ObserveClickCountryNameFilterCollector(collector))
    }
}
