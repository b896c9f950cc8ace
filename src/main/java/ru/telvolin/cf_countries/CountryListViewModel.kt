/*
 * Backs a country list screen: the countries are read once from saved state, each is paired with
 * whether it equals the stored country, and the list is sorted by name into one MutableStateFlow
 * that createUiStateFlow hands to the base class. Search edits update that same flow. A click
 * posts a ClickCountryEvent with the stored tag on the event bus. Either goBack or an
 * OpenCountryPicker event arriving on the bus exits through the router.
 */
package ru.telvolin.cf_countries

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ru.telvolin.cf_countries.event.ClickCountryEvent
import ru.telvolin.cf_countries.event.OpenCountryPicker
import nav.countrylist.CountryListScreen
import ui.countrylist.CountryListUiState
import ui.countrylist.CountryUi
import db.EventBus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import com.github.terrakok.cicerone.Router
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import mvi.ViewEvent

internal class CountryListViewModel(
    private val router: Router,
    private val eventBus: EventBus,
    savedStateHandle: SavedStateHandle,
) : BaseFlowViewModel<CountryListUiState, ViewEvent>() {

    private val countryStorage = CountryListScreen(savedStateHandle)

    /**
     * Sorting happens only here, so later search changes never reorder the list.
     */
    private val state = MutableStateFlow(
        CountryListUiState(
            countryList = countryStorage.countries
                .map { CountryUi(it, it == countryStorage.country) }
                .sortedBy { it.country.name },
        )
    )

    init {
        observeCloseScreenEvent()
    }

    // Leaves the screen as soon as the matching event arrives on the bus.
    private fun observeCloseScreenEvent() {
        eventBus.events
            .filter { it is OpenCountryPicker }
            .onEach {
                router.exit()
            }
            .launchIn(viewModelScope)
    }

    fun goBack() {
        router.exit()
    }

    fun updateSearchText(text: String) {
        // Identical text returns early, so repeated input leaves the state unchanged.
        if (uiState.value.search == text) return

        createUiStateFlow().update { it.copy(search = text) }
    }

    override fun createUiStateFlow() = state

    fun onCountryClicked(countryUi: CountryUi) {
        launchMain {
            eventBus.send(ClickCountryEvent(countryUi.country, countryStorage.tag))
        }
    }
}
