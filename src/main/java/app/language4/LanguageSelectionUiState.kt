package app.language4

import app.language3.LanguageUi
import mvi.UiState

/**
 * isLoading defaults to false unless a caller sets it.
 */
internal data class LanguageSelectionUiState(
    val languageList: List<LanguageUi>,
    override val isLoading: Boolean = false
) : UiState()
