/*
 * Shows the tool icons in a recycler. renderState turns each ToolsScreenUiState into an ItemList
 * bound through toolsController, and the adapter replaces its items. A click goes through the
 * controller to viewModel::onItemClick. The adapter instance lives as long as the fragment: it is
 * attached to the recycler in onViewCreated and detached in onDestroyView.
 */
package ru.telvolin.f_tools

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.viewModels
import databinding.FragmentToolsScreenBinding
import mvi.ViewEvent
import app.tools.ToolsScreenUiState
import controller.ToolsController
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.surfstudio.android.easyadapter.EasyAdapter
import ru.surfstudio.android.easyadapter.ItemList

/**
 * Экран со списком иконок сервисов.
 * Список иконок отображается в зависимости от выбранной роли.
 * @see ToolsScreenViewModel - VM, управляющая списком иконок и обрабатывающая нажатия на них.
 * @see ru.telvolin.f_tools.model.ToolIcon - модельки иконок.
 * */
class ToolsScreenFragment : ToolsBaseFragment<ToolsScreenUiState, ViewEvent, ToolsScreenViewModel, FragmentToolsScreenBinding>(),
    CrossFeatureFragment {

    private var actionBar: ActionBar? = null
    override val viewModelId: Int = ToolsLayoutIds.fragmentToolsScreenLayout

    override val layoutId: Int = ToolsLayoutRes.fragmentToolsScreenLayout

    override val viewModel by viewModels<ToolsScreenViewModel>()

    private fun setupToolbar() {
        actionBar = requireActivity().setupToolbar(binding.toolbar)
        actionBar?.setHomeAsUpIndicator(ToolsDrawableRes.icToolbar)

        // The binding must already exist here, which calling this from onViewCreated ensures.
        binding.recycler.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The field keeps the adapter, so a recreated view reattaches that same adapter.
        binding.recycler.adapter = null
    }

    private val adapter = EasyAdapter()

    /**
     * Built on first access in renderState, then reused for every later render.
     */
    private val toolsControllerDelegate by lazy {
        ToolsController(onClick = viewModel::onItemClick)
    }

    private val toolsController: ToolsController
        get() = toolsControllerDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    override fun renderState(uiState: ToolsScreenUiState) {
        val itemList = ItemList.create()
        // An empty listTools, such as for a role with no list, leaves the recycler empty.
        itemList.addAll(uiState.listTools, toolsController)
        adapter.setItems(itemList)
    }
}
