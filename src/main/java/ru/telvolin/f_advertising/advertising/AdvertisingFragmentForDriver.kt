/*
 * Shows the driver's advertising screen: a toolbar with a back button and a recycler list rebuilt
 * from AdvertisingUiState. onViewCreated runs the base setup, attaches the adapter and toolbar,
 * then wires the back click. Each renderState replaces all items with one free-label item followed
 * by a service icon per entry in uiState.list. Tapping an icon that has an id opens ModalFragment
 * with that id.
 */
package ru.telvolin.f_advertising.advertising

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.binding.AdvertisingDriverBinding
import app.resources2.FlagIds
import resources.IconRes
import app.resources2.LayoutIds2
import app.resources2.StringRes
import advertising.FreeLabelAdapter
import advertising.ServicesIconAdapter
import message.ToolbarTitle
import message.ToolbarConfig
import mvi.ViewEvent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_advertising.advertising.model.AdvertisingUiState
import ru.telvolin.f_advertising.modalMTS.ModalFragment
import ru.surfstudio.android.easyadapter.EasyAdapter
import ru.surfstudio.android.easyadapter.ItemList

class AdvertisingFragmentForDriver :
    GeneratedBaseFragmentForDriver<AdvertisingUiState, ViewEvent, AdvertisingViewModelForDriver, AdvertisingDriverBinding>(),
    CrossFeatureFragment {

    override val viewModelId get() = FlagIds.ONE
    override val layoutId = LayoutIds2.fragment_advertising_for_driver
    override val viewModel by viewModels<AdvertisingViewModelForDriver>()
    private val listAdapter = EasyAdapter()
    /**
     * Created on first render and reused after that; items whose id is null are ignored on click.
     */
    private val servicesController: ServicesIconAdapter by lazy {
        ServicesIconAdapter { item ->
            item.id?.let {
                showModal(it)
            }
        }
    }
    private val socialController by lazy {
        FreeLabelAdapter()
    }

    private fun setToolbarNavigationListener() {
        with(binding) {
            // Inside with(binding), this is the binding, so this goes through the binding's
            // viewModel and does nothing while it is null.
            toolbar.setNavigationOnClickListener { this.viewModel?.goBack() }
        }
    }

    private fun initViews() {
        with(binding) {
            val bar = requireActivity().setupToolbar(
                toolbar,
                ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(StringRes.advertisingTitle)),
            )
            // setupToolbar can return null, and then the back icon is not set.
            bar?.setHomeAsUpIndicator(IconRes.back)
            recyclerList.adapter = listAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            // super runs first, so the base class finishes its setup before the toolbar and
            // adapter are wired.
            super.onViewCreated(view, savedInstanceState)
            initViews()
            setToolbarNavigationListener()
        }
    }

    private fun showModal(id: Int) {
        with(binding) {
            val modalFragment = ModalFragment()
            val bundle = Bundle()
            // The modal gets the id under the key "selectID".
            bundle.putInt("selectID", id)
            modalFragment.arguments = bundle
            // The parent's manager is used with the tag "availableModal", so several taps can add
            // several dialogs.
            modalFragment.show(parentFragmentManager, "availableModal")
        }
    }

    override fun renderState(uiState: AdvertisingUiState) {
        // The whole list is rebuilt each time, so the social label always stays at the top.
        ItemList.create().run {
            add(socialController)
            add(uiState.list, servicesController)
            listAdapter.setItems(this)
        }
    }
}
