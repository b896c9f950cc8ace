/*
 * Hosts the auth flow by placing fragments in fragmentContainer through a Cicerone AppNavigator.
 * Back presses pop the fragment back stack first and hand over to hideActivityManager only once
 * the stack is empty.
 */
package ru.telvolin.f_auth.container

import androidx.activity.viewModels
import app.auth.binding.AuthContainerBinding
import mc.BR
import resources.LayoutIds
import mc.ViewIds
import ru.telvolin.base_feature.base.ui.BackPressExitHelper
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.AppNavigator
import mvi.UiState
import mvi.ViewEvent

class AuthActivity : HiltAuthActivity<UiState, ViewEvent, AuthViewModel, AuthContainerBinding>() {

    /**
     * Must be set before a back press arrives with an empty stack, because reading an unset
     * lateinit throws.
     */
    lateinit var hideActivityManager: BackPressExitHelper
    override fun getLayoutId() = LayoutIds.activityAuth
    override val viewModel: AuthViewModel by viewModels()
    /**
     * Created on first read, after the activity exists.
     */
    override val navigator: Navigator by lazy {
        AppNavigator(this, ViewIds.fragmentContainer)
    }
    override fun getContainerId(): Int = BR.container

    // With an empty back stack the exit is left to hideActivityManager
    override fun onBackPressed() =
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            hideActivityManager.onBackPressed()
        }
}
