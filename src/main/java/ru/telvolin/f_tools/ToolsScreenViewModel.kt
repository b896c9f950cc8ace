package ru.telvolin.f_tools

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.prefs.PrefsStore
import app.tools.ToolsScreenUiState
import app.role.isClient
import app.role.isDriver
import app.role.isPartner
import mvi.ViewEvent
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.f_tools.model.ToolIcon
import com.github.terrakok.cicerone.Router

/**
 * VM для экрана со списком иконок сервисов.
 * На инициализации подтягивает список иконок в зависимости от текущей роли.
 * @see ToolsScreenFragment - Фрагмент, показывающий список иконок.
 * */
class ToolsScreenViewModel(private val router: Router, private val userStorage: PrefsStore) :
    BaseFlowViewModel<ToolsScreenUiState, ViewEvent>() {

    /**
     * Состояние экрана - список иконок.
     * */
    private val uiStateFlow = MutableStateFlow(ToolsScreenUiState(getToolsForUser()))

    /**
     * Функция, выдающая список иконок, который соответствует текущей роли пользователя.
     * */
    private fun getToolsForUser(): List<ToolIcon> {
        // The first matching role check wins; a role that matches none of them gives an empty
        // list.
        return when {
            userStorage.role.isClient() -> ToolIcon.getClientList()
            userStorage.role.isPartner() -> ToolIcon.getPartnerList()
            userStorage.role.isDriver() -> ToolIcon.getDriverList()
            else -> listOf()
        }
    }

    /**
     * The value is set once, from the role read at construction, so a later role change appears
     * only in a new view model.
     */
    override fun createUiStateFlow(): MutableStateFlow<ToolsScreenUiState> = uiStateFlow

    /**
     * Обработка нажатия на иконку.
     * В зависимсоти от нажатой иконки переходим на нужный экран.
     * */
    fun onItemClick(icon: ToolIcon) {
        icon.screen?.let { router.navigateTo(it) }
    }
}
