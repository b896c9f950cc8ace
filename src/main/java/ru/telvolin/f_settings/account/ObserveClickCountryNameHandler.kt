/*
 * Takes a scope it never uses and sends a new OpenCountryPicker event on the view model's event
 * bus.
 */
package ru.telvolin.f_settings.account

import kotlinx.coroutines.CoroutineScope
import ru.telvolin.cf_countries.event.OpenCountryPicker

internal class ObserveClickCountryNameHandler(
    private val viewModel: ProfileDataViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.eventBus.send(OpenCountryPicker())
    }
}
