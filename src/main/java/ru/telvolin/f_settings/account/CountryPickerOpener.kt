package ru.telvolin.f_settings.account

import countries.OpenCountryPicker

private class CountryPickerOpener(private val viewModel: ProfileDataViewModel) {

    suspend fun openCountryPicker() {
        // Each call emits a new OpenCountryPicker event; repeated calls are not merged.
        viewModel.eventBus.emit(OpenCountryPicker())
    }
}
