/*
 * Shows the about-app screen as one RecyclerView list: a version header row, then one row per
 * field in the UI state. Each state from the view model reaches renderState, which rebuilds the
 * item list and hands it to the shared EasyAdapter. The two controllers draw the two row kinds and
 * route taps back: link taps go to the view model and copy actions go to the clipboard helper.
 * onViewCreated wires the toolbar and the list once the binding exists, and onDestroyView detaches
 * the adapter.
 */
package ru.telvolin.f_settings.about

import settings.about.AboutAppUiState
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.version.AppVersionProvider
import app.settings.AppVersionAdapter
import app.settings.LinkListAdapter
import app.settings2.FragmentAboutAppBinding
import app.recyclerview.decor.PredicateItemDecoration
import decorator.DecorationBuilder
import app.util.DimenUtils.dp
import mvi.ViewEvent
import app.resources.AboutAppLayouts
import app.resources.AboutAppStrings
import app.resources.AboutAppTitles
import app.resources.Defaults
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.base_feature.base.ui.showToastMessage
import ru.surfstudio.android.easyadapter.ItemList
import message.ToolbarConfig
import message.ToolbarTitle
import ru.surfstudio.android.easyadapter.EasyAdapter

class AboutAppFragment :
    AboutAppBaseFragment<AboutAppUiState, ViewEvent, AboutAppViewModel, FragmentAboutAppBinding>(),
    CrossFeatureFragment {

    override val layoutId = AboutAppLayouts.LAYOUT

    private val viewModelDelegate by viewModels<AboutAppViewModel>()

    override val viewModel: AboutAppViewModel
        get() = viewModelDelegate

    /**
     * One adapter instance lives as long as the fragment and outlives its views, so it is attached
     * again in setupRecyclerView and cleared in onDestroyView.
     */
    private val adapter = EasyAdapter()

    override val viewModelId: Int
        get() = Defaults.VALUE

    /**
     * Lazy because requireContext() and resources need an attached fragment. The first access
     * comes from createDecorations or renderState, after the view exists.
     */
    private val headerController by lazy {
        AppVersionAdapter(AppVersionProvider(requireContext()), resources) {
            copyToClipboard(it)
        }
    }

    private val deviceController by lazy {
        LinkListAdapter({ viewModel.openLink(it) }, { copyToClipboard(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching lets the destroyed RecyclerView stop referencing the fragment-owned adapter,
        // which survives into the next view.
        binding.recyclerView.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)
            setupRecyclerView()
            setupToolbarClick()
        }
    }

    override fun renderState(uiState: AboutAppUiState) {
        with(binding.recyclerView) {
            // The header row always comes first, followed by each field in state order. setItems
            // replaces the whole list on every state.
            val elements = ItemList.create()
                .add(uiState.version, headerController)
                .addAll(uiState.fields, deviceController)
            this@AboutAppFragment.adapter.setItems(elements)
        }
    }

    private fun copyToClipboard(text: String) {
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is only the clip label; the pasted content is the passed string, and a toast then
        // confirms the copy.
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
        binding.root.showToastMessage(ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(AboutAppTitles.COPIED)))
    }

    /**
     * Gives each row type a bottom gap: 1 dp between link rows and 24 dp under the header, which
     * sets the header apart from the list.
     */
    private fun createDecorations(): RecyclerView.ItemDecoration {
        return DecorationBuilder()
            .add(deviceController.viewType() to PredicateItemDecoration(bottom = dp(1)))
            .add(headerController.viewType() to PredicateItemDecoration(bottom = dp(24)))
            .build()
    }


    private fun setupToolbarClick() {
        binding.toolbar.setNavigationOnClickListener {
            viewModel.goBack()
        }
    }

    /**
     * Configures the toolbar title and home indicator, then attaches the shared adapter and the
     * decorations to the freshly inflated list.
     */
    private fun setupRecyclerView(): RecyclerView = binding.recyclerView.also {recyclerView ->
        requireActivity().setupToolbar(
            binding.toolbar,
            ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(AboutAppTitles.TITLE))
        )?.setHomeAsUpIndicator(AboutAppStrings.TITLE)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(createDecorations())
    }
}
