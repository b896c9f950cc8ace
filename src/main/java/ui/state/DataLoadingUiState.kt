/*
 * Immutable UI state holding a loading progress value, which defaults to 0.
 */
package ui.state

import mvi.UiState

data class DataLoadingUiState(
    val progress: Int = 0
) : UiState()
