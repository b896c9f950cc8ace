/*
 * Immutable UiState carrying a ToolIcon list, which is empty unless one is supplied.
 */
package app.tools

import mvi.UiState
import ru.telvolin.f_tools.model.ToolIcon

data class ToolsScreenUiState(
    val listTools: List<ToolIcon> = emptyList(),
): UiState()
