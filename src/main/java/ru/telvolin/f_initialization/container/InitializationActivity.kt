/*
 * Hosts the initialization flow. It gives the base activity its layout and container ids, gets
 * InitializationViewModel through viewModels, and builds the AppNavigator lazily, on first access.
 */
package ru.telvolin.f_initialization.container

import androidx.activity.viewModels

import id.BindingIds
import id.LayoutIds
import id.ViewIds

import app.databinding.InitializationBinding

import mvi.UiState
import mvi.ViewEvent

import com.github.terrakok.cicerone.Navigator

import com.github.terrakok.cicerone.androidx.AppNavigator

class InitializationActivity : HiltInitializationActivity<UiState, ViewEvent, InitializationViewModel, InitializationBinding>() {

    override fun getContainerId(): Int = BindingIds.a

    override fun getLayoutId() = LayoutIds.a

    override val viewModel by viewModels<InitializationViewModel>()
    override val navigator: Navigator by lazy {
        AppNavigator(this, ViewIds.b)
    }
}
