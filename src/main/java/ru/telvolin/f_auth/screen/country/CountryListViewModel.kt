/*
 * Keeps the country list state and turns screen actions into Router navigation. The first state
 * holds every country from the screen arguments, with the one equal to selectedCountry marked,
 * sorted by name.
 */
package ru.telvolin.f_auth.screen.country

import androidx.lifecycle.SavedStateHandle

import deps.CountryScreenDeps

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import com.github.terrakok.cicerone.Router

import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.f_auth.screen.data.CountryUi

import screenargs.CountryScreenArgs

import uistate.CountryListUiState

internal class CountryListViewModel(
    private val router: Router,
    savedStateHandle: SavedStateHandle,
) :
    BaseFlowViewModel<CountryListUiState, CountryScreenDeps>() {
    private val screenArgs = CountryScreenArgs(savedStateHandle)
    override val uiState: MutableStateFlow<CountryListUiState> = MutableStateFlow(CountryListUiState(screenArgs.countries.map { country ->
        CountryUi(country, country == screenArgs.selectedCountry)
    }.sortedWith(CountryNameComparator())))

    fun clickCountry(countryUi: CountryUi) {
        // The result is sent before exit, so it is dispatched under its key before this screen
        // closes.
        router.sendResult("UPDATE_COUNTRY_RESULT_KEY", countryUi.country)
        router.exit()
    }

    fun close() {
        router.exit()
    }

    fun updateSearchText(text: String) {
        // If the text matches the current state, no update is made and nothing new is emitted.
        if (state.value.searchText != text) {
            uiState.update { state ->
                state.copy(searchText = text)
            }
        }
    }

    private class CountryNameComparator : Comparator<CountryUi> {
        override fun compare(o1: CountryUi, o2: CountryUi): Int {
            // Countries are ordered by name only, and sortedWith is stable, so countries with
            // equal names keep their input order.
            return compareValues(o1.country.name, o2.country.name)
        }
    }

}
