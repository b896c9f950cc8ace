/*
 * Shows a language picker as a four-column grid whose items, like the loading indicator, are
 * driven by the view model's state. The grid is set up once the view exists, each rendered state
 * replaces the whole item list, and the item controller gets the view model's
 * updateLanguageSelection as its callback. A Default action recreates the hosting activity.
 */
package ru.telvolin.f_auth.screen.language

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.binding.AbstractLanguageSelectionBinding
import mc.BR
import resources.LayoutIds
import app.language4.LanguageAction
import app.language4.LanguageSelectionUiState
import app.recyclerview.decor.PredicateItemDecoration
import decorator.DecorationBuilder
import app.util.DimenUtils
import languages.LanguageListAdapter
import ru.surfstudio.android.easyadapter.ItemList
import ru.surfstudio.android.easyadapter.EasyAdapter

/**
 * [LanguageSelectionFragment] is a screen where user can select application language.
 */
class LanguageSelectionFragment :
    LanguageAuthHiltBaseFragment<LanguageSelectionUiState, LanguageAction, LanguageSelectionViewModel, AbstractLanguageSelectionBinding>() {

    override val layoutId = LayoutIds.languageSelection

    override val viewModel: LanguageSelectionViewModel by viewModels()

    override val viewModelId: Int
        get() = BR.viewModel

    private val adapter = EasyAdapter()

    /**
     * Lazy, so the view model is first reached on the first render rather than at fragment
     * construction.
     */
    private val languageController: LanguageListAdapter by lazy {
        LanguageListAdapter(viewModel::updateLanguageSelection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.languageList.adapter = adapter
        binding.languageList.layoutManager = GridLayoutManager(
            requireContext(),
            LANGUAGE_SPAN_COUNT
        )
        binding.languageList.addItemDecoration(createDecoration())
        // With no item animator, replacing every item on each state redraws the grid without
        // change animations.
        binding.languageList.itemAnimator = null
    }

    override fun onUiEvent(uiEvent: LanguageAction) {
        // Recreating the activity destroys and rebuilds this fragment along with the rest of the
        // screen.
        when (uiEvent) {
            is LanguageAction.Default -> requireActivity().recreate()
        }
    }

    override fun renderState(uiState: LanguageSelectionUiState) {
        adapter.setItems(ItemList.create().addAll(uiState.languageList, languageController))

        binding.loadingIndicator.visibility = if (uiState.isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so detaching it drops the old
        // RecyclerView's link to it.
        binding.languageList.adapter = null
    }

    /**
     * Only items past the first row get top spacing: positions 0 to 3 get none, and position 4
     * onward gets 32 converted by DimenUtils.
     */
    private fun createDecoration(): RecyclerView.ItemDecoration {
        return DecorationBuilder()
            .add(
                PredicateItemDecoration(
                    top = DimenUtils.getDimenPx(32),
                    topPredicate = {
                        it.adapterPosition >= LANGUAGE_SPAN_COUNT
                    }
                )
            )
            .build()
    }

    private companion object {
        private const val LANGUAGE_SPAN_COUNT = 4
    }
}
