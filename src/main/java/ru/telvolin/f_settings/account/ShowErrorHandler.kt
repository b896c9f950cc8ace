/*
 * Shows an error by sending the view model's effect channel a toolbar configuration whose title is
 * the given error text.
 */
package ru.telvolin.f_settings.account

import kotlinx.coroutines.CoroutineScope
import message.ToolbarConfig
import message.ToolbarTitle

internal class ShowErrorHandler(
    private val errorMessages: String,
    private val viewModel: ProfileDataViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val toolbarTitle = ToolbarTitle.Text(errorMessages)

        val toolbarConfigBuilder = ToolbarConfig.ToolbarConfigBuilder(
            title = toolbarTitle
        )

        // The builder itself is sent, so receivers get a ToolbarConfigBuilder, and send can
        // suspend until the channel accepts it.
        viewModel.effectChannel.send(toolbarConfigBuilder)
    }
}
