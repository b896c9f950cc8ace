/*
 * Drives the language picker. On creation it replaces the current screen with a country list of
 * the saved languages, then listens on the event bus for clicks tagged for this picker. Picking
 * the current language simply exits. Picking another one stores it in state and asks the view to
 * confirm, and on confirmation the choice is returned as a router result.
 */
package ru.telvolin.f_settings.language

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.language2.LanguageScreen
import db.EventBus
import ru.telvolin.cf_countries.event.ClickCountryEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import language.LanguageUiState
import language.LanguageViewEvent
import ru.telvolin.base_feature.base.ui.BaseViewModel
import com.github.terrakok.cicerone.Router
import nav.countrylist.CountryListScreen

class LanguageViewModel(
    private val eventBus: EventBus,
    private val router: Router,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<LanguageUiState, LanguageViewEvent>() {

    /**
     * country stays null until a click on a language other than the current one arrives, so
     * confirmChangeLanguage does nothing before that.
     */
    private val languageState = MutableStateFlow(LanguageUiState())
    private val savedStateHolder = LanguageScreen(savedStateHandle)

    /**
     * The list screen is shown before subscribing, and the subscription lives as long as
     * viewModelScope.
     */
    init {
        router.replaceScreen(
            CountryListScreen(
                country = savedStateHolder.currentLanguage,
                countries = savedStateHolder.languageList,
                tag = "LANGUAGE_TAG"
            )
        )
        observeClickCountryEvent()
    }

    override fun createUiStateFlow(): MutableStateFlow<LanguageUiState> = languageState

    fun confirmChangeLanguage() {
        languageState.value.country?.let {
            // The result is sent before exit so that a listener registered for this key receives
            // the language as the screen closes.
            router.sendResult("UPDATE_LANGUAGE_RESULT_KEY", it)
            router.exit()
        }
    }

    private fun observeClickCountryEvent() {
        // The tag check keeps clicks from other country lists on the shared bus out of this
        // screen.
        eventBus.events
            .filter { it is ClickCountryEvent && it.tag == "LANGUAGE_TAG" }
            .map { (it as ClickCountryEvent).country }
            .onEach { country ->
                if (country == savedStateHolder.currentLanguage) {
                    router.exit()
                } else {
                    createUiStateFlow().update { it.copy(country = country) }
                    eventChannel.send(LanguageViewEvent.ConfirmLanguageChange)
                }
            }
            .launchIn(viewModelScope)
    }
}
