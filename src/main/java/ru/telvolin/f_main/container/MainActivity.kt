/*
 * Hosts the bottom-navigation tabs and keeps one fragment per tab in a single container, switching
 * tabs by hiding and showing fragments rather than replacing them. Tab clicks go to MainViewModel,
 * and its state returns through renderState, which syncs the selected item, toggles the
 * notification badge and calls showTab. Back presses and new intents go to the view model or to
 * the injected back-press helper. setupBottomNavigation runs in onCreate and must come before
 * renderState, because reading the lateinit badge earlier throws.
 */
package ru.telvolin.f_main.container

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import javax.inject.Inject
import app.navigation.TabCache
import mvi.ViewEvent
import qd.MainColorIds
import qd.MainLayoutIds
import qd.MainResIds
import menu.MenuHelper
import qd.ThemeResIds
import app.util.DimenUtils
import uistate.MainUiState
import ru.telvolin.base_feature.base.navigation.screens.MainScreen
import ru.telvolin.base_feature.base.ui.BackPressExitHelper
import ru.telvolin.base_feature.base.ui.data.Tab
import app.theme.getColorCompat
import bindings.MainBindingBase
import tabs.TabFragmentScreen
import com.google.android.material.badge.BadgeDrawable

class MainActivity : MainContainerActivity<MainUiState, ViewEvent, MainViewModel, MainBindingBase>() {
    @Inject
    lateinit var tabNavigationHolder: TabCache

    @Inject
    lateinit var hideActivityManager: BackPressExitHelper

    override val viewModel: MainViewModel by viewModels()

    override fun getContainerId(): Int = MainLayoutIds.main

    override fun getLayoutId(): Int = ThemeResIds.main

    /**
     * Created lazily on first access, and it targets the same container that showTab fills with
     * tab fragments.
     */
    override val navigator: com.github.terrakok.cicerone.Navigator by lazy { com.github.terrakok.cicerone.androidx.AppNavigator(this, MainResIds.fragmentContainer) }

    private lateinit var notificationBadge: BadgeDrawable

    private fun findCurrentFragment(): Fragment? {
        // First fragment for which isVisible is true; null when none matches.
        return supportFragmentManager.fragments.find { it.isVisible }
    }

    private fun setupBottomNavigation() {
        // Clearing first means the menu holds only the items that fillMenu adds.
        binding.bottomNavigation.menu.clear()

        MenuHelper.fillMenu(binding.bottomNavigation.menu)

        // The badge is created once for the notification item with a 6 dp offset on each axis, and
        // it is kept so that renderState can toggle it.
        notificationBadge = binding.bottomNavigation.getOrCreateBadge(Tab.NOTIFICATION.itemId).apply {
            backgroundColor = getColorCompat(MainColorIds.notificationBadge)
            horizontalOffset = DimenUtils.dp(6)
            verticalOffset = DimenUtils.dp(6)
        }

        // Reselecting the current item calls reselectTab instead of selectTab.
        binding.bottomNavigation.setOnNavigationItemSelectedListener(::handleTabSelected)
        binding.bottomNavigation.setOnNavigationItemReselectedListener(::handleTabReselected)
    }

    private fun handleTabSelected(item: MenuItem): Boolean {
        viewModel.selectTab(Tab.fromItemId(item.itemId))
        // Returning true lets the bottom navigation show the item as selected.
        return true
    }

    private fun handleTabReselected(item: MenuItem) {
        viewModel.reselectTab(Tab.fromItemId(item.itemId))
    }

    private fun showTab(tab: Tab) {
        val fm = supportFragmentManager
        val currentFragment = findCurrentFragment()
        val newFragment = fm.findFragmentByTag(tab.tag)
        // When the tab's fragment is already the visible one, no transaction runs and currentTab
        // is left unchanged.
        if (currentFragment !== null && newFragment !== null && currentFragment === newFragment) {
            return
        }

        tabNavigationHolder.currentTab = tab

        fm.beginTransaction().apply {
            // On the first visit the fragment is created and added under the tab's tag, so later
            // visits find it with findFragmentByTag.
            if (newFragment == null) {
                val screenProvider = TabFragmentScreen(tab)
                add(MainResIds.fragmentContainer, screenProvider.createFragment(FragmentFactory()), tab.tag)
            }
            // Hidden rather than removed, so the previous tab keeps its fragment and state.
            if (currentFragment != null) {
                hide(currentFragment)
            }
            if (newFragment != null) {
                show(newFragment)
            }
        }.commit()
    }

    override fun renderState(uiState: MainUiState) = with(binding) {
        // Setting selectedItemId fires the item-selected listener, which calls selectTab again;
        // the comparison avoids that round trip when the view already matches the state.
        if (bottomNavigation.selectedItemId != uiState.tab.itemId) {
            bottomNavigation.selectedItemId = uiState.tab.itemId
        }

        // A count of 0 or less hides the badge.
        notificationBadge.isVisible = uiState.notificationCount > 0

        // showTab returns early when the tab is already visible, so renders that change only the
        // badge add no transaction.
        showTab(uiState.tab)
    }

    override fun onBackPressed() {
        val currentFragment = findCurrentFragment()
        // The view model handles back only when the current fragment's childFragmentManager.backStackEntryCount is positive;
        // otherwise, including when no fragment is current, hideActivityManager handles it.
        if (currentFragment != null && currentFragment.childFragmentManager.backStackEntryCount > 0) {
            viewModel.goBack()
        } else {
            this.hideActivityManager.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBottomNavigation()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A null intent is ignored. Otherwise the home screen is refreshed first when needed, and
        // then the tab is selected before the next screen opens.
        if (intent != null) {
            val app = MainScreen(intent)

            if (app.selectObjectVisible) {
                viewModel.refreshHomeScreen()
            }
            viewModel.selectTab(app.tab)
            viewModel.openNextScreen(app)
        }
    }
}
