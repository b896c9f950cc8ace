/*
 * Shows an error text to the user by sending, through the view model's effect channel, a toolbar
 * config whose title is that text.
 */
package ru.telvolin.f_settings.account

import message.ToolbarConfig
import message.ToolbarTitle
import ru.telvolin.base_feature.base.ui.launchMain

internal class CountriesErrorReporter(private val viewModel: ProfileDataViewModel) : (String) -> Unit {

    override fun invoke(error: String) {
        reportError(error)
    }

    private fun reportError(error: String) {
        // The send runs inside launchMain's block because invoke is not a suspend function.
        viewModel.launchMain {
            viewModel.effectChannel.send(
                ToolbarConfig.ToolbarConfigBuilder(title = ToolbarTitle.Text(error))
            )
        }
    }
}
