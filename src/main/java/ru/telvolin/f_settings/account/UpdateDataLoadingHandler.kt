/*
 * Marks the UI state as loading by copying the current state with isLoading set to true. The
 * collector goes unused, and the signature fits an onStart action.
 */
package ru.telvolin.f_settings.account

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ru.telvolin.domain.settings.UserDataInfo

internal class UpdateDataLoadingHandler(
    private val viewModel: ProfileDataViewModel
) : suspend (FlowCollector<Pair<UserDataInfo, UserDataInfo>>) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<Pair<UserDataInfo, UserDataInfo>>
    ) {
        // update retries the copy if the state changes at the same time, so the other fields are
        // kept.
        viewModel.createUiStateFlow().update { it.copy(isLoading = true) }
    }
}
