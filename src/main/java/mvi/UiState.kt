package mvi

/**
 * The one base of the screens' UI states; a screen with nothing to show uses it as it is.
 */
open class UiState {
    open val isLoading: Boolean = false
}
