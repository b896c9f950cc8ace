/*
 * Shows a screen of social network icons in a vertical staggered grid, with a toolbar whose back
 * action reaches SocialViewModel.goBack. setupViews builds the toolbar, picks the column count
 * from the screen width and colours one phrase inside the body text. Each new state from the view
 * model goes to renderState, which replaces every adapter item.
 */
package ru.telvolin.f_advertising.social

import ru.surfstudio.android.easyadapter.EasyAdapter
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.SocialBinding
import mvi.ViewEvent
import java.util.Locale
import app.resources2.FlagIds
import res.IconIds
import app.resources2.LayoutIds2
import app.resources2.StringIds
import app.resources2.StringRes
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_advertising.social.model.SocialUiState
import ru.surfstudio.android.easyadapter.ItemList
import app.socialicons.SocialIconAdapter
import message.ToolbarTitle
import message.ToolbarConfig

internal class SocialFragment :
    HiltSocialFragment<SocialUiState, ViewEvent, SocialViewModel, SocialBinding>(),
    CrossFeatureFragment {

    private val layoutRes = LayoutIds2.fragment_social

    override val viewModel: SocialViewModel by viewModels()
    override val viewModelId: Int
        get() = FlagIds.VIEW_MODEL
    override val layoutId: Int
        get() = layoutRes

    /**
     * One controller instance, created on first render, binds every icon item.
     */
    private val socialController: SocialIconAdapter by lazy { SocialIconAdapter() }
    private val adapter = EasyAdapter()

    override fun onViewCreated(view: View, bundle: Bundle?) {
        with(binding) {
            super.onViewCreated(view, bundle)
            setupViews()
            setupBackNavigation()
        }
    }

    private fun setupBackNavigation() {
        with(binding) {
            toolbar.setNavigationOnClickListener { onNavigationClick(this, it) }
        }
    }

    private fun onNavigationClick(binding: SocialBinding, view: View) {
        // With no view model bound, back does nothing.
        binding.viewModel?.goBack()
    }

    override fun setupViews() {
        val actionBar = requireActivity().setupToolbar(
            binding.toolbar,
            ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(StringRes.TOOLBAR_TITLE)),
        )
        actionBar?.setHomeAsUpIndicator(IconIds.BACK)


        val displayMetrics = resources.displayMetrics
        val screenRight = displayMetrics.widthPixels
        // Wide screens get three columns
        val gridCount = if (screenRight >= 1450) 3 else 2

        // For example, a width of 1440 px gives 2 columns and 1600 px gives 3.
        binding.recyclerList.layoutManager = StaggeredGridLayoutManager(gridCount, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerList.adapter = adapter

        var text = requireContext().getString(StringRes.ABSOLUTELY_FREE)
        // The body text must contain the phrase in this lowercase form; otherwise indexOf returns
        // -1 and the span range is invalid.
        text = text.lowercase(Locale.getDefault())
        val textBody = requireContext().getString(StringRes.SOCIAL_TEXT)
        val spannable = SpannableStringBuilder(textBody)
        // Only the first occurrence is coloured: a 10-character phrase found at index 20 spans 20
        // to 30.
        var spanStart = textBody.indexOf(text)
        var spanEnd = spanStart + text.length
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the phrase is left uncoloured.
        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(StringIds.HIGHLIGHT)),
            spanStart,
            spanEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        binding.textTitle.text = spannable
    }

    override fun renderState(uiState: SocialUiState) {
        binding.recyclerList.let {
            // A fresh ItemList is built from the whole list on every state, so stale items never
            // remain.
            adapter.setItems(ItemList.create().addAll(uiState.list, socialController))
        }
    }
}
