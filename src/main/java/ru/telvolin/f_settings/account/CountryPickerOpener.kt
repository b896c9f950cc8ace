/*
 * Requests the country picker by sending a new OpenCountryPicker event on the view model's event
 * bus.
 */
package ru.telvolin.f_settings.account

import ru.telvolin.cf_countries.event.OpenCountryPicker

internal class CountryPickerOpener(private val viewModel: ProfileDataViewModel) {

    suspend fun openCountryPicker() {
        viewModel.eventBus.send(OpenCountryPicker())
    }
}
