package state

import mvi.UiState

/**
 * SMS confirmation: the code typed so far and the seconds left before a new code may be asked for.
 */
data class SmsConfirmationState(
    val remainingTime: Int,
    val code: String = "",
    val errorMessage: String = "",
    override val isLoading: Boolean = false
) : UiState() {

    val remainingSeconds: Int get() = remainingTime

    /** The code can be sent once one is typed and no request is running. */
    val isResendEnabled: Boolean get() = code.isNotEmpty() && !isLoading
}
