/*
 * Shows a country picker as a RecyclerView list and forwards user actions to CountryListViewModel:
 * typed search text goes to updateSearchText, a tapped country goes to clickCountry, and toolbar
 * navigation goes to close. Each state passed to render rebuilds the whole item list. When search
 * is enabled, that list is grouped under header rows; otherwise it is a flat list. Item
 * decorations are keyed by each controller's view type, so spacing and dividers follow the row
 * kind.
 */
package ru.telvolin.f_auth.screen.country

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import adapter.ItemsAdapter
import colors.getColorCompat
import controllers.CharacterDelegateAdapter
import controllers.CountryDelegateAdapter
import databinding.HelperTradeScreenCountrySelectBinding
import decoration.ItemDecorationBuilder
import deps.CountryScreenDeps
import res.R
import screenargs.CountryScreenArgs
import spacing.SpaceItem
import uistate.CountryListUiState
import units.dp

import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.base_feature.base.ui.update
import ru.telvolin.base_feature.base.ui.view.recycler.drawer.Gap
import ru.telvolin.f_auth.screen.country.controller.drawer.OffsetLinearDividerDrawerWithPredicate
import ru.surfstudio.android.easyadapter.ItemList

internal class CountryListFragment : BaseCountryFragment<CountryListUiState, CountryScreenDeps, CountryListViewModel, HelperTradeScreenCountrySelectBinding>() {
    override fun getLayoutResId(): Int = R.layout.helper_trade_screen_country_select
    override val viewModel: CountryListViewModel by viewModels()

    /**
     * This adapter is a fragment field, so it outlives the view; onDestroyView detaches it from
     * the RecyclerView.
     */
    private val countryAdapter = ItemsAdapter()

    private val characterController by lazy { CharacterDelegateAdapter() }
    /**
     * Country taps go straight to the view model, which sends the chosen country as a result and
     * leaves the screen.
     */
    private val countryController by lazy { CountryDelegateAdapter(viewModel::clickCountry) }

    override fun getThemeColorAttr(): Int = R.attr.country_list_background

    /**
     * When the fragment has no arguments, the arguments are read from an empty bundle.
     */
    private val screenArgs by lazy { CountryScreenArgs(arguments ?: bundleOf()) }

    private fun setupSearch() {
        binding.toolbar.setNavigationOnClickListener {
            viewModel.close()
        }

        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty string, so the view model never receives
                // null.
                viewModel.updateSearchText(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    private fun setupViews() {
        requireActivity().setupToolbar(binding.toolbar)
        binding.recycler.apply {
            this.adapter = countryAdapter
            addItemDecoration(createItemDecoration())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupSearch()
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        val horizontalOffset = 24.dp
        val verticalOffset = 16.dp
        // Only country rows get this divider, because addDrawer registers it for the country view
        // type alone.
        val dividerDrawer = OffsetLinearDividerDrawerWithPredicate(
            Gap(
                requireContext().getColorCompat(R.color.country_gap),
                resources.getDimensionPixelOffset(R.dimen.margin_large_x_small),
                orientation = 2,
            ),
            verticalOffset,
            !screenArgs.searchEnabled,
        ) { vh ->
            // no divider below the last item
            vh.bindingAdapterPosition != countryAdapter.itemCount - 1
        }
        // Country rows get 24dp horizontal and 16dp vertical spacing, while header rows keep 24dp
        // horizontally but only 8dp vertically.
        return ItemDecorationBuilder()
            .addOffset(countryController.viewType() to SpaceItem(horizontalOffset, verticalOffset))
            .addOffset(characterController.viewType() to SpaceItem(horizontalOffset, 8.dp))
            .addDrawer(countryController.viewType() to dividerDrawer)
            .build()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting the adapter to null unregisters the RecyclerView from the adapter, so the
        // destroyed view is not held through the fragment's adapter field.
        binding.recycler.adapter = null
    }

    override fun render(uiState: CountryListUiState) {
        binding.searchEt.update(uiState.searchText)
        val items = ItemList.create()
        if (screenArgs.searchEnabled) {
            // Each map entry adds one header row followed by its countries, in the map's iteration
            // order.
            uiState.character.entries.forEach {
                items.add(it.key, characterController)
                items.addAll(it.value, countryController)
            }
        } else {
            items.addAll(uiState.countryList, countryController)
        }
        countryAdapter.setItems(items)
    }
}
