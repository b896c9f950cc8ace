/*
 * Holds a screen's state, its one-off events and its toolbar effects for subclasses to fill.
 */
package ru.telvolin.base_feature.base.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import mvi.UiState
import mvi.ViewEvent
import message.ToolbarConfig

abstract class BaseViewModel<S : UiState, E : ViewEvent> : ViewModel() {

    /**
     * Lazy so that a possibly overridden eventChannel is read after subclass initialization, not
     * during this constructor.
     */
    val uiEvent: Flow<E> by lazy { eventChannel.receiveAsFlow() }

    /**
     * Each access returns a new receiving flow over one shared channel, so each effect reaches
     * only one collector.
     */
    val effectFlow: Flow<ToolbarConfig> get() = effectChannel.receiveAsFlow()

    protected abstract fun createUiStateFlow(): MutableStateFlow<out S>

    /**
     * Lazy so that the abstract factory is first called on access, not while the base constructor
     * runs.
     */
    val uiState: StateFlow<S> by lazy { createUiStateFlow().asStateFlow() }

    protected open val eventChannel = Channel<E>(Channel.RENDEZVOUS)

    val effectChannel = Channel<ToolbarConfig>(Channel.RENDEZVOUS)
}
