/*
 * Bottom sheet base that inflates a data-binding layout, binds the view model to it and, once the
 * view exists, starts the state, event and message collectors; messages appear as short toasts.
 */
package ru.telvolin.base_feature.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import message.ToolbarConfig

abstract class UiFlowBottomSheet<
    UiState : mvi.UiState,
    UiEvent: mvi.ViewEvent,
    ViewModel: BaseViewModel<UiState, UiEvent>,
    Binding: ViewDataBinding
>: BottomSheetDialogFragment(), UiFlowBaseView<UiState, UiEvent, ViewModel> {

    // Binding variable id that setupBinding assigns the view model to.
    abstract val viewModelId: Int
    abstract val layoutId: Int

    lateinit var binding: Binding

    private fun setupBinding() {
        binding.setVariable(viewModelId, viewModel)
        binding.executePendingBindings()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, layoutId, group, false)
        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Binding is set before collecting so renderState can use it; the collectors are started
        // directly, so overriding observeState or observeEvents changes nothing here.
        setupBinding()
        setUiStateFlowCollect()
        setUiEventFlowCollect()
        setUiMessageEventFlowCollect()
    }

    override fun showMessage(messageEvent: ToolbarConfig) {
        binding.root.showToastMessage(messageEvent)
    }

}
