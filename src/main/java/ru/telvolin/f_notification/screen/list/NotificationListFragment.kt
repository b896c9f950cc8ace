package ru.telvolin.f_notification.screen.list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import adapter.BaseListAdapter
import notifications.NotificationsAdapter
import app.ui.notification.NotificationListBinding
import decoration.DecorationBuilder
import decoration.ItemDecoration
import dimens.dp
import event.UiEvent
import notification.BR
import notification.R
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.navigation.screens.NotificationListScreen
import ru.telvolin.base_feature.base.ui.applyColorScheme
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_notification.screen.list.controller.drawer.VerticalDrawer
import ru.surfstudio.android.easyadapter.ItemList
import ru.surfstudio.android.easyadapter.pagination.PaginationState
import mvi.UiState
import strings.toSearchQuery
import text.UiText

internal class NotificationListFragment :
    NotificationListBaseFragment<UiState, UiEvent, NotificationListViewModel, NotificationListBinding>(),
    CrossFeatureFragment {
    private val easyAdapter by lazy {
        BaseListAdapter(viewModel::loadNextPage)
    }

    private val notificationController by lazy {
        NotificationsAdapter(viewModel::openDetailNotificationScreen)
    }

    private fun createItemDecoration(): ItemDecoration {
        return DecorationBuilder()
            .add(notificationController.viewType() to VerticalDrawer(9.dp(), 6.dp(), 0))
            .build()
    }

    override fun getViewModelId(): Int = BR.viewModel

    override fun getLayoutId(): Int = R.layout.fragment_notification_list

    private val screen by lazy {
        // Without arguments an empty bundle is passed instead of null.
        NotificationListScreen(arguments ?: bundleOf())
    }

    override val viewModel: NotificationListViewModel by viewModels()

    override fun render(uiState: UiState) {
        with(binding) {
            // An empty list is always reported as COMPLETE, even when hasNextPage is set, so the
            // adapter's next-page callback is armed only once some items are shown.
            val state =
                if (uiState.hasNextPage && uiState.notifications.isNotEmpty()) {
                    PaginationState.READY
                } else {
                    PaginationState.COMPLETE
                }
            val list = ItemList.create().addAll(uiState.notifications, notificationController)
            easyAdapter.setData(list, state)

            // Full-screen progress only while nothing is shown yet and no pull-to-refresh is running
            val isEmptyState =
                uiState.notifications.isEmpty() &&
                    uiState.isLoading &&
                    !uiState.isRefreshing
            notificationUpdatePb.isVisible = isEmptyState
            notificationSwipeRefresh.run {
                isRefreshing = uiState.isRefreshing
                // The swipe layout is hidden exactly while the full-screen progress shows, so the
                // two loading indicators never appear together.
                isVisible = !isEmptyState
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupListeners()
    }

    private fun setupListeners() = with(binding) {
        toolbar.setNavigationOnClickListener {
            viewModel.goBack()
        }
        searchEt.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Every edit is forwarded, and a null Editable reaches toSearchQuery as null.
                    viewModel.onSearchTextChanged(s?.toString().toSearchQuery())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            },
        )
        notificationSwipeRefresh.setOnRefreshListener {
            viewModel.startRefresh()
        }
        archiveIv.setOnClickListener {
            viewModel.openArchive()
        }
    }

    private fun setupViews() = with(binding) {
        val title = if (screen.isArchive) {
            R.string.notification_archive_title
        } else {
            R.string.notification_list_title
        }

        requireActivity().setupToolbar(
            toolbar,
            UiText.Resource(title),
            screen.isArchive,
        ).also { actionbar ->
            actionbar?.setHomeAsUpIndicator(R.drawable.ic_back)
        }
        recyclerView.run {
            adapter = easyAdapter
            // Item animations are off because render() replaces the whole list on every state.
            itemAnimator = null
            addItemDecoration(createItemDecoration())
        }
        // The archive button is hidden on the archive screen itself.
        archiveIv.isGone = screen.isArchive
        notificationSwipeRefresh.applyColorScheme()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // easyAdapter lives as long as the fragment, beyond its view, so it is detached here to
        // let the destroyed RecyclerView be released.
        binding.recyclerView.adapter = null
    }
}
