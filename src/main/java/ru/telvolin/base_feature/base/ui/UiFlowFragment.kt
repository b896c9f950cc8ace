/*
 * Fragment base with the same setup as the bottom sheet: inflate a data-binding layout in
 * onCreateView, then bind the view model and start the three collectors in onViewCreated.
 */
package ru.telvolin.base_feature.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import message.ToolbarConfig

abstract class UiFlowFragment<
    UiState : mvi.UiState,
    UiEvent: mvi.ViewEvent,
    ViewModel: BaseViewModel<UiState, UiEvent>,
    Binding: ViewDataBinding
>: Fragment, UiFlowBaseView<UiState, UiEvent, ViewModel> {

    // The no-argument constructor lets the framework recreate the fragment.
    constructor(): super()

    abstract val viewModelId: Int
    abstract val layoutId: Int

    // Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var binding: Binding

    private fun setupBinding() {
        binding.setVariable(viewModelId, viewModel)
        binding.executePendingBindings()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // Passing false leaves attaching the inflated root to the fragment manager.
        binding = DataBindingUtil.inflate(inflater, layoutId, group, false)
        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupBinding()
        setUiStateFlowCollect()
        setUiEventFlowCollect()
        setUiMessageEventFlowCollect()
    }

    override fun showMessage(messageEvent: ToolbarConfig) {
        binding.root.showToastMessage(messageEvent)
    }

}
