package modalstate

import account.Role
import app.status.ShareStatus
import mvi.UiState
import ru.telvolin.domain.advertising.InfoRoadsideComplex

/** The complex modal's state: the complex loaded, the user's role, loading, and what sharing adds. */
data class ModalUiState(
    val complex: InfoRoadsideComplex? = null,
    val userRole: Role? = null,
    override val isLoading: Boolean = false,
    val status: ShareStatus = ShareStatus.Hotline,
) : UiState()
