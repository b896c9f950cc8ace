/*
 * Hosts the splash screen. It gives the base activity its layout and container ids and gets
 * SplashViewModel through the viewModels() delegate, which creates it on first access.
 */
package ru.telvolin.f_splash

import android.annotation.SuppressLint
import androidx.activity.viewModels
import di.SplashComponent
import mvi.UiState
import mvi.ViewEvent

@SuppressLint("CustomSplashScreen")
class SplashActivity : SplashBaseActivity<UiState, ViewEvent, SplashViewModel, SplashComponent>() {

    private val layoutRes: Int = SplashLayoutRes.activitySplashRes

    override fun getLayoutId(): Int = layoutRes

    override fun getContainerId(): Int = SplashLayoutIds.activitySplashLayout

    override val viewModel: SplashViewModel by viewModels()
}
