/*
 * Ends loading when the update pipeline fails. The collector and throwable are ignored, and only
 * isLoading in the UI state becomes false, which fits a catch action's shape.
 */
package ru.telvolin.f_settings.account

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ru.telvolin.domain.settings.UserDataInfo

internal class UpdateDataErrorHandler(
    private val viewModel: ProfileDataViewModel
) : suspend (FlowCollector<Pair<UserDataInfo, UserDataInfo>>, Throwable) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<Pair<UserDataInfo, UserDataInfo>>,
        throwable: Throwable
    ) {
        viewModel.createUiStateFlow().update { it.copy(isLoading = false) }
    }
}
