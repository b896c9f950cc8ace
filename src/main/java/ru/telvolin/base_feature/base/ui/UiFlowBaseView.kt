/*
 * Gives a screen three lifecycle-bound collectors that feed the view model's state, one-off events
 * and messages into renderState, onUiEvent and showMessage; each collector runs only while the
 * owner is at least STARTED.
 */
package ru.telvolin.base_feature.base.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import message.ToolbarConfig

interface UiFlowBaseView<
    UiState : mvi.UiState,
    UiEvent : mvi.ViewEvent,
    ViewModel : BaseViewModel<UiState, UiEvent>
> : LifecycleOwner {
    val viewModel: ViewModel

    /**
     * Default no-ops, so implementers override only the hooks they need.
     */
    fun onUiEvent(uiEvent: UiEvent) {

    }

    fun showMessage(messageEvent: ToolbarConfig)

    fun renderState(uiState: UiState) {

    }

    fun setupViews() {
    }

    fun observeState() {
        setUiStateFlowCollect()
    }

    fun observeEvents() {
        setUiEventFlowCollect()
        setUiMessageEventFlowCollect()
    }

    /**
     * Each call launches another coroutine, so calling a collector twice delivers every item
     * twice; flowWithLifecycle cancels collection below STARTED and restarts it on return.
     */
    fun setUiEventFlowCollect() {
        lifecycleScope.launch {
            viewModel.uiEvent
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect {
                    onUiEvent(it)
                }
        }
    }

    fun setUiMessageEventFlowCollect() {
        lifecycleScope.launch {
            viewModel.effectFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { showMessage(it) }
        }
    }

    fun setUiStateFlowCollect() {
        lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { renderState(it) }
        }
    }
}
