/*
 * Country picker screen that lists countries in a RecyclerView backed by one EasyAdapter, either
 * as a flat list or grouped under letter header rows, depending on the screen arguments.
 * renderState rebuilds the whole item list from the UI state on each render, and text typed in the
 * search field is passed to the view model. The item decoration picks spacing and dividers by each
 * controller's view type. The adapter is attached in onViewCreated and detached in onDestroyView,
 * while the adapter instance itself belongs to the fragment and is reused when the view is
 * recreated.
 */
package ru.telvolin.cf_countries

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.recyclerview.decor.SpacingItemDecoration
import app.theme.getColorCompat
import app.ui.country.CountryListBinding
import countries.CountryCodeAdapter
import countries.CountryListAdapter
import decorator.DecorationBuilder
import app.util.DimenUtils
import mvi.ViewEvent
import nav.countrylist.CountryListScreen
import ru.telvolin.base_feature.base.ui.setTextIfChanged
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.base_feature.base.ui.view.recycler.drawer.Gap
import ru.telvolin.cf_countries.controller.drawer.OffsetLinearDividerDrawerWithPredicate
import ru.surfstudio.android.easyadapter.ItemList
import ui.countrylist.CountryListUiState
import ru.surfstudio.android.easyadapter.EasyAdapter

internal class CountryListFragment :
    CountryListFragmentBase<CountryListUiState, ViewEvent, CountryListViewModel, CountryListBinding>() {

    private val layoutRes = R.layout.fragment_country_list

    override val viewModelId: Int get() = CountryBindingIds.viewModel

    override val layoutId: Int get() = layoutRes

    override val viewModel: CountryListViewModel by viewModels()

    /**
     * Created once per fragment, not per view, so the same instance is attached again after the
     * view is recreated.
     */
    private val adapter = EasyAdapter()

    private val characterController: CountryCodeAdapter by lazy {
        CountryCodeAdapter()
    }

    private val countryController: CountryListAdapter by lazy {
        // Lazy, so the view model is first touched when the list is first rendered or decorated; a
        // row click goes straight to onCountryClicked.
        CountryListAdapter(viewModel::onCountryClicked)
    }

    /**
     * Missing arguments fall back to an empty bundle, so CountryListScreen is never built from
     * null.
     */
    private val screen: CountryListScreen by lazy { CountryListScreen(arguments ?: bundleOf()) }

    private fun buildItemDecoration(): RecyclerView.ItemDecoration {
        val leftRightPadding: Int = DimenUtils.dp(24)
        val topBottom = DimenUtils.dp(16)
        val flagSize = resources.getDimensionPixelOffset(R.dimen.country_flag)

        // The divider's height is the flag dimension and it is shifted down by 16dp. The predicate
        // returns false only for the adapter's last position, and alwaysDraw is on when letter
        // headers are hidden.
        val divider = OffsetLinearDividerDrawerWithPredicate(
            gap = Gap(color = requireContext().getColorCompat(R.color.country_text_color), height = flagSize, rule = 2),
            top = topBottom,
            alwaysDraw = !screen.needShowingCharacters
        ) { holder ->
            holder.adapterPosition != adapter.itemCount - 1
        }

        // Decorations are keyed by each controller's viewType(). Letter header rows get 8dp in the second
        // spacing dimension, where country rows get 16dp.
        return DecorationBuilder()
            .addDecoration(
                countryController.viewType() to
                    SpacingItemDecoration(vertical = leftRightPadding, horizontal = topBottom)
            )
            .addDecoration(
                characterController.viewType() to
                    SpacingItemDecoration(vertical = leftRightPadding, horizontal = DimenUtils.dp(8))
            )
            .addDecorationIf(countryController.viewType() to divider)
            .build()
    }

    private fun setupSearch() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked)
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Runs after every edit, and a null editable is sent as an empty string.
                viewModel.updateSearchText(editable?.toString().orEmpty())
            }
        })
    }

    private fun onBackClicked(v: View) {
        viewModel.goBack()
    }

    private fun setupToolbarAndList() {
        requireActivity().setupToolbar(binding.toolbar)
        binding.countryList.apply {
            adapter = this@CountryListFragment.adapter
            addItemDecoration(buildItemDecoration())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching lets the RecyclerView release the adapter, since the adapter field outlives
        // the view.
        binding.countryList.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbarAndList()
        setupSearch()
    }

    override fun renderState(uiState: CountryListUiState) {
        binding.searchInput.setTextIfChanged(uiState.search)

        // The model starts empty on each render; with letters enabled, each group adds one header
        // row followed by its countries.
        val model = ItemList.create()
        if (screen.needShowingCharacters) {
            uiState.groupByLetter().forEach { (char, items) ->
                model.add(char, characterController)
                model.addAll(items, countryController)
            }
        } else {
            model.addAll(uiState.filterByName(), countryController)
        }

        adapter.setItems(model)
    }
}
