package qc

/**
 * Sign-in by login and password: the typed credentials and the error of the last attempt.
 */
data class UiState(
    val login: String = "",
    val password: String = "",
    val errorText: String = "",
    override val isLoading: Boolean = false
) : mvi.UiState() {

    val isSubmitEnabled: Boolean get() = login.isNotEmpty() && password.isNotEmpty() && !isLoading
}
