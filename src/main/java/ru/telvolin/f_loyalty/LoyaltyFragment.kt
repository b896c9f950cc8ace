/*
 * Shows the loyalty screen as one recycler list built from several item controllers. On view
 * creation it sets the toolbar title and back icon, attaches the shared EasyAdapter to the
 * recycler view, and sends toolbar navigation clicks to the view model's back handling. Each
 * render rebuilds the whole item list from the UI state and replaces the adapter's items, so the
 * section order is set here and not by the state.
 */
package ru.telvolin.f_loyalty

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import ru.surfstudio.android.easyadapter.EasyAdapter
import loyalty.LoyaltyBinding
import loyalty.AdvertisingAdapter
import loyalty.AdvertisingPlaceholderAdapter
import loyalty.AmountAdapter
import loyalty.CashbackIconsAdapter
import loyalty.StockPagerAdapter
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_loyalty.model.LoyaltyUiState
import ru.surfstudio.android.easyadapter.ItemList
import message.ToolbarTitle
import message.ToolbarConfig
import mc.BR
import mvi.ViewEvent

class LoyaltyFragment : LoyaltyFragmentBase<LoyaltyUiState, ViewEvent, LoyaltyViewModel, LoyaltyBinding>(),
    CrossFeatureFragment {

    override val layoutId: Int = R.layout.fragment_loyalty
    override val viewModelId: Int = BR.viewModel

    override val viewModel by viewModels<LoyaltyViewModel>()

    /**
     * Each controller is created on first render and reused afterwards, so every render passes the
     * same instances to the adapter.
     */
    private val historyController by lazy { AmountAdapter() }
    private val stockController by lazy { StockPagerAdapter() }
    private val cashbackController by lazy { CashbackIconsAdapter() }
    private val usingBonusesController by lazy { AdvertisingPlaceholderAdapter() }
    private val advertisingController by lazy {AdvertisingAdapter(viewModel::openAdvertisingScreen)}

    /**
     * Created once per fragment instance and attached to the recycler view again each time the
     * view is created.
     */
    private val adapter = EasyAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initBackButton()
    }

    private fun initBackButton() {
        binding.apply {
            toolbar.setNavigationOnClickListener { onBackClicked(it) }
        }
    }

    // Uses the view model bound to the layout, not the fragment's own one
    private fun LoyaltyBinding.onBackClicked(view: View) {
        // If the layout's view model variable is unset, the safe call makes the click do nothing.
        this.viewModel?.onBackPressed()
    }

    private fun setupToolbar() {
        binding.apply {
            requireActivity().setupToolbar(toolbar, ToolbarConfig(ToolbarTitle.ToolbarTitleText(R.string.loyalty_title)))
                ?.setHomeAsUpIndicator(R.drawable.ic_back)

            recyclerView.adapter = adapter
        }
    }

    /**
     * The history section receives the whole state, the stock and cashback sections their icon
     * lists, and the advertising and bonus sections take no data.
     */
    override fun renderState(uiState: LoyaltyUiState) = ItemList.create()
        .add(uiState, historyController)
        .add(uiState.listStockIcons, stockController)
        .add(uiState.listCashbackIcons, cashbackController)
        .add(advertisingController)
        .add(usingBonusesController)
        .let(adapter::setItems)
}
