/*
 * Renders the home screen from each MainScreenState, turning it into one item list for a single
 * EasyAdapter plus the toolbar title, refresh spinner and select-object icon visibility. Clicks
 * from the list controllers, swipe refresh and the select-object icon go to view model methods,
 * except the loyalty QR action, which opens a modal here. onViewCreated attaches the adapter and
 * stores the action bar; renderState skips the title while actionBar is null.
 */
package ru.telvolin.f_home

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import databinding.MainScreenBinding
import mvi.ViewEvent
import services.MainScreenState
import app.role.isDriver
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.applyColorScheme
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_home.controller.AdvertisingAdapter
import ru.telvolin.f_home.controller.LoyaltyController
import ru.telvolin.f_home.controller.SecondaryAdvertisingAdapter
import ru.telvolin.f_home.controller.ServiceIconsAdapter
import ru.surfstudio.android.easyadapter.EasyAdapter
import ru.surfstudio.android.easyadapter.ItemList

class MainScreenFragment : BaseHomeFragment<MainScreenState, ViewEvent, MainScreenViewModel, MainScreenBinding>(), CrossFeatureFragment {

    /**
     * Created once per fragment instance, so it outlives each view and is detached in
     * onDestroyView.
     */
    private val adapter = EasyAdapter()
    private var actionBar: ActionBar? = null

    /**
     * Lazy, so the view model is first touched when a render builds the list, not at construction.
     */
    private val serviceController by lazy { ServiceIconsAdapter(viewModel::onIconClick) }

    private val advertisingController by lazy { AdvertisingAdapter(viewModel::openAdvertising) }
    private val advertisingControllerForDriver by lazy { SecondaryAdvertisingAdapter(viewModel::openAdvertisingForDriver) }

    private val loyaltyController by lazy {
        LoyaltyController(
            loyaltyClick = { viewModel.openLoyalty() },
            qrClick = { showQrModal() }
        )
    }

    override val viewModel by viewModels<MainScreenViewModel>()
    override val viewModelId: Int = HomeBindingVersion.version
    override val layoutId: Int = R.layout.fragment_main_screen

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter field survives view destruction, so the old RecyclerView is unhooked from it
        // here.
        binding.recyclerView.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupListeners()
    }

    private fun setupListeners() {
        binding.selectObjectIv.setOnClickListener(this::onSelectObjectClick)
        binding.homeSwipeRefresh.setOnRefreshListener(viewModel::onRefresh)
    }

    private fun setupToolbar() {
        actionBar = requireActivity()
            .setupToolbar(toolbar = binding.toolbar)
            ?.apply { setHomeAsUpIndicator(R.drawable.ic_home_as_up) }
        binding.recyclerView.adapter = adapter
        binding.homeSwipeRefresh.applyColorScheme()
    }

    override fun renderState(uiState: MainScreenState) {
        // Item order depends on role: a driver gets loyalty block, service icons, driver
        // advertising; anyone else gets service icons, then regular advertising.
        val list = ItemList.create(
        ).apply {
            if (uiState.role.isDriver()) {
                add(uiState, loyaltyController)
            }
            add(uiState.icons, serviceController)
            if (!uiState.role.isDriver()) {
                add(advertisingController)
            } else {
                add(advertisingControllerForDriver)
            }
        }
        actionBar?.title = uiState.title
        // Replaces the whole list on every render instead of patching items.
        adapter.setItems(list)
        binding.homeSwipeRefresh.isRefreshing = uiState.isRefreshing
        binding.selectObjectIv.isVisible = uiState.isSelectObjectVisible
    }

    private fun showQrModal() {
        val qrModal = QRModalFragment()
        // Shown through the parent fragment manager under a fixed tag.
        qrModal.show(parentFragmentManager, "availableModal")
    }

    /**
     * Нажатие на кнопку выбора объекта.
     *
     * @param view элемент по которому произошло нажатие.
     */
    private fun onSelectObjectClick(view: View) {
        viewModel.openServicePointSelection()
    }
}
