/*
 * Shows the settings screen as one list rebuilt from each SettingsUiState: the profile, an
 * optional header with its notification rows, the interface language, the action buttons and an
 * about-app entry. Each item adapter passes clicks on to the view model, and the sign-out and
 * update-data buttons first ask for confirmation in a dialog. onViewCreated sets up the toolbar,
 * the list with its per-view-type decorations and swipe-to-refresh, which calls onRefresh. The
 * list adapter is detached in onDestroyView.
 */
package ru.telvolin.f_settings.main

import app.adapters.AboutAppAdapter
import app.adapters.ButtonClickAdapter
import app.adapters.ItemAdapter
import app.adapters.StaticItemAdapter
import app.adapters.StringAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.settings2.FragmentSettingsBinding
import decorator.DecorationBuilder
import ui.decoration.RoundedOutlineDecoration
import mvi.ViewEvent
import ru.surfstudio.android.easyadapter.EasyAdapter
import app.resources.AboutAppLayouts
import app.resources.AboutAppStrings
import app.resources.AboutAppTitles
import app.resources.Defaults
import app.resources.UserDataAdapter
import app.resources.showConfirmDialog
import app.resources.ResourceIds
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.applyColorScheme
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_settings.main.model.ButtonClick
import ru.surfstudio.android.easyadapter.ItemList
import settings.SettingsUiState
import app.recyclerview.decor.PredicateItemDecoration
import message.ToolbarTitle
import app.util.DimenUtils.dp
import message.ToolbarConfig

/**
 * Экран с настройками
 */
class SettingsFragment : SettingsBaseFragment<SettingsUiState, ViewEvent, SettingsViewModel, FragmentSettingsBinding>(), CrossFeatureFragment {

    override val viewModelId = Defaults.VALUE
    override val layoutId = AboutAppLayouts.fragmentSettings

    /**
     * The delegated view model is exposed through the overriding getter, so the base class reads
     * this same instance.
     */
    private val viewModelDelegate: SettingsViewModel by viewModels()
    override val viewModel: SettingsViewModel get() = viewModelDelegate

    /**
     * The lambda reads viewModel only when it is invoked, so this adapter can be created eagerly
     * while the fragment is being constructed.
     */
    private val profileDataController = UserDataAdapter(AboutAppLayouts.itemProfileData) { (viewModel::onDataAction)() }

    /**
     * These adapters are lazy because the bound references such as viewModel::updateEmailValue
     * evaluate viewModel as soon as they are created. Deferring them to their first use in
     * createItemDecoration or renderState means viewModel is only resolved once the fragment is
     * attached.
     */
    private val pushEmailController by lazy {
        StaticItemAdapter() }
    private val settingsNotificationController by lazy {
        ItemAdapter(viewModel::updateEmailValue) }
    private val interfaceLanguageController by lazy {
        StringAdapter({ (viewModel::showLanguages)() }) }
    private val buttonController by lazy {
        ButtonClickAdapter {
            when (it) {
                ButtonClick.SignOut -> showLogoutDialog()
                ButtonClick.UpdateData -> showUpdateDataDialog()
                // Delete clicks are ignored on this screen.
                ButtonClick.Delete -> Unit }
        }
    }
    private val aboutAppButtonController by lazy {
        AboutAppAdapter({ (viewModel::openAbout)() }) }

    /**
     * A single adapter instance is kept across view recreations, which is why onDestroyView
     * detaches it from the RecyclerView.
     */
    private val adapter = EasyAdapter()

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        val corner      = dp(34).toFloat()
        val indentation = dp(8)

        // Decorations are matched by view type. Button and notification rows get a rounded outline
        // with a 34dp corner. Profile and language rows get 8dp above and below, and the about-app
        // row gets 8dp above and 16dp below.
        return DecorationBuilder()
            .decorate(buttonController.viewType() to RoundedOutlineDecoration(corner, false))
            .decorate(settingsNotificationController.viewType() to RoundedOutlineDecoration(corner, true))
            .offset(profileDataController.viewType() to
                PredicateItemDecoration(top = indentation, bottom = indentation))
            .offset(interfaceLanguageController.viewType() to
                PredicateItemDecoration(top = indentation, bottom = indentation))
            .offset(aboutAppButtonController.viewType() to
                PredicateItemDecoration(top = indentation, bottom = dp(16)))
            .build()
    }

    private fun setupSwipeRefresh() {
        binding.notificationSwipeRefresh.setOnRefreshListener { viewModel.onRefresh() }
    }

    private fun setupToolbarAndList() {
        requireActivity().setupToolbar(binding.toolbar, ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(AboutAppTitles.settingsTitle)))
            ?.setHomeAsUpIndicator(AboutAppStrings.toolbarIndicator)

        binding.recyclerView.adapter = adapter
        // renderState replaces all items on every state, so with no animator the rows update
        // without change animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(createItemDecoration())
        binding.notificationSwipeRefresh.applyColorScheme()
    }

    private fun showLogoutDialog() {
        requireContext().showConfirmDialog(
            AboutAppTitles.logout,
            AboutAppTitles.logoutMessage,
            AboutAppTitles.logout,
            positiveBackgroundRes = AboutAppStrings.logoutIcon,
            positiveTextColorRes = ResourceIds.deleteButtonText,
            positiveAction = viewModel::logout)
    }

    private fun showUpdateDataDialog() {
        requireContext().showConfirmDialog(
            AboutAppTitles.updateDataTitle,
            AboutAppTitles.updateDataMessage,
            AboutAppTitles.updateDataConfirm,
            positiveAction = viewModel::onOfflineUpdate)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter stops the long-lived adapter from holding on to the destroyed
        // RecyclerView.
        binding.recyclerView.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)
            setupToolbarAndList()
            setupSwipeRefresh()
        }
    }

    override fun renderState(uiState: SettingsUiState) {
        // Items are added in this fixed order, and that order is the order of the rows on screen.
        val items = ItemList.create()
            .add(uiState.userData, profileDataController)
            .apply { if (uiState.data.isNotEmpty()) add(pushEmailController) }
            .addAll(uiState.data, settingsNotificationController)
            .add(getString(uiState.language), interfaceLanguageController)
            .addAll(uiState.button, buttonController)
            .add(aboutAppButtonController)

        adapter.setItems(items)

        // The progress bar is shown only for a non-refresh load. For example, with isLoading true
        // and isRefreshing false the bar is visible. With both true the bar is hidden and the
        // swipe spinner shows instead.
        val loading = uiState.isLoading && !uiState.isRefreshing
        binding.notificationUpdatePb.isVisible = loading
        binding.notificationSwipeRefresh.isRefreshing = uiState.isRefreshing
    }

}
