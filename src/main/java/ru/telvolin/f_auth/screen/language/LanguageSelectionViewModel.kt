/*
 * Keeps the language picker's state: every Language becomes a LanguageUi, sorted by its list index
 * and published as a state flow. Picking a language marks only that entry as selected, stores it
 * and sends a Default action. Going on to driver sign-in first loads the phone countries, with a
 * loading flag set around the request, and navigates only if the list is not empty.
 */
package ru.telvolin.f_auth.screen.language

import app.auth.navigation.AuthForDriverNavigation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import app.language4.LanguageAction
import app.language4.LanguageSelectionUiState
import app.language.LanguageStore
import app.language3.LanguageUi
import localization.languageIconRes
import localization.languageLabelRes
import com.github.terrakok.cicerone.Router
import nextscreen.NextScreenNavigation
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.domain.language.Language
import ru.telvolin.i_dictionary.DictionaryInteractor
import ru.telvolin.i_dictionary.data.CountryType
import message.ToolbarConfig
import message.ToolbarTitle

class LanguageSelectionViewModel(
    private val router: Router,
    private val languageStorage: LanguageStore,
    private val dictionaryInteractor: DictionaryInteractor
) : BaseFlowViewModel<LanguageSelectionUiState, LanguageAction>() {

    /**
     * Built once, at construction, so the selected flag reflects the language stored at that
     * moment.
     */
    private val state = MutableStateFlow(
        LanguageSelectionUiState(
            Language.values()
                .map { createLanguageUi(it) }
                .sortedWith(LanguageComparator())
        )
    )

    override fun createUiStateFlow() = state

    fun openAuthDriverScreen() {

        subscribeOnIo(dictionaryInteractor.getCountries(CountryType.PHONE)
            .onStart {
                state.update { it.copy(loading = true) }
            }
            .catch {
                // Loading is cleared before the rethrow so that a failed request does not leave it
                // on, and the error still travels downstream.
                state.update { it.copy(loading = false) }
                throw it
            }, onNext = { countries ->
            state.update { it.copy(loading = false) }
            if (countries.isEmpty()) {
                showDefaultError()
            } else {
                router.navigateTo(AuthForDriverNavigation())
            }
        }, onError = {
            it.handleErrorMessage { error ->
                launchMain {
                    // The error text is shown by sending, on the main thread, a toolbar config
                    // whose title is that text.
                    effectChannel.send(
                        ToolbarConfig.ToolbarConfigBuilder(
                            title = ToolbarTitle.Text(error)
                        )
                    )
                }
            }
        })


    }

    fun openNextScreen() {
        router.navigateTo(NextScreenNavigation())
    }

    fun updateLanguageSelection(languageUi: LanguageUi) {
        state.update { currentState ->
            val currentSelectedLanguage = currentState.languageList
                .map { it.copy(isSelected = it.language == languageUi.language) }

            // A new state is built from the remapped list, so other fields of the previous state,
            // such as loading, are not carried over.
            LanguageSelectionUiState(currentSelectedLanguage)
        }
        languageStorage.setLanguage(languageUi.language)
        launchMain {
            // The event is sent after the choice has been stored.
            eventChannel.send(LanguageAction.Default)
        }
    }

    class LanguageComparator : Comparator<LanguageUi> {
        override fun compare(first: LanguageUi?, second: LanguageUi?): Int {
            // compareValues puts null priorities first; for example, Russian (0) sorts before
            // English (1) and Armenian (3).
            return compareValues(first?.priority, second?.priority)
        }
    }

    private fun createLanguageUi(language: Language): LanguageUi {
        val priority = language.toLanguageIndex()
        // Only the entry equal to the stored language starts selected, so at most one does.
        val isSelected = language == languageStorage.getLanguage2()
        return LanguageUi(
            language = language,
            languageRes = language.languageLabelRes(),
            countryFlagRes = language.languageIconRes(),
            isSelected = isSelected,
            priority = priority
        )
    }
}
