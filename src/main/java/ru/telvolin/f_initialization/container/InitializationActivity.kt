package ru.telvolin.f_initialization.container

import androidx.activity.viewModels

import id.BindingIds
import id.LayoutIds
import id.ViewIds

import app.databinding.InitializationBinding

import mvi.UiState
import mvi.ViewEvent

import s2.i_2

import t2.b_2

class InitializationActivity : HiltInitializationActivity<UiState, ViewEvent, InitializationViewModel, InitializationBinding>() {

    override val containerId: Int
        get() = BindingIds.a

    override val layoutId = LayoutIds.a

    override val viewModel by viewModels<InitializationViewModel>()
    /**
     * Created on first access and then reused, so a single navigator bound to this activity and
     * ViewIds.b handles all navigation.
     */
    override val navigator: i_2 by lazy {
        b_2(this, ViewIds.b)
    }
}
