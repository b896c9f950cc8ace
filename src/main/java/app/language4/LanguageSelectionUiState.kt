/*
 * Screen state that holds the language list and exposes its loading flag through the base
 * isLoading.
 */
package app.language4

import app.language3.LanguageUi
import mvi.UiState

data class LanguageSelectionUiState(
    val languageList: List<LanguageUi>,
    val loading: Boolean = false
) : UiState() {
    override val isLoading: Boolean get() = loading
}
