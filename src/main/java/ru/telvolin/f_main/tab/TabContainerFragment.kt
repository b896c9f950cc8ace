/*
 * Binds this tab's nested navigation only while resumed: a navigator over the child fragments is
 * set on the Cicerone from the injected TabCache in onResume and removed in onPause, and the view
 * model's shown flag is true from start to stop.
 */
package ru.telvolin.f_main.tab

import androidx.fragment.app.viewModels
import javax.inject.Inject
import app.navigation.TabCache
import mvi.UiState
import mvi.ViewEvent
import qd.MainLayoutIds
import qd.MainResIds
import qd.ThemeResIds
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import bindings.TabBindingBase
import com.github.terrakok.cicerone.androidx.AppNavigator

class TabContainerFragment :
    TabContainerBaseFragment<UiState, ViewEvent, TabContainerViewModel, TabBindingBase>() {

    @Inject
    lateinit var navigatorHolder: TabCache

    override val layoutId: Int
        get() = ThemeResIds.tabContainer

    /**
     * Lazy because requireActivity throws before attach; it is first read in onResume. The child
     * manager keeps screen changes inside this tab.
     */
    private val navigator: AppNavigator by lazy {
        AppNavigator(requireActivity(), MainResIds.fragmentContainer, childFragmentManager)
    }

    /**
     * A getter, so currentCache() is asked again at each pause and resume.
     */
    private val cicerone: Cicerone<Router>
        get() = navigatorHolder.currentCache()

    override val viewModel: TabContainerViewModel by viewModels()

    override val viewModelId: Int = MainLayoutIds.viewModel

    override fun onStart() {
        super.onStart()
        viewModel.shown = true
    }

    override fun onStop() {
        viewModel.shown = false
        super.onStop()
    }

    override fun onPause() {
        // Once removed, router commands wait in Cicerone's buffer until a navigator is set again.
        cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        cicerone.getNavigatorHolder().setNavigator(navigator)
    }
}
