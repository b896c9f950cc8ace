/*
 * Shows a searchable, paginated list of notifications, or their archive when the screen arguments
 * say so, and passes user actions to NotificationListViewModel. onViewCreated first sets up the
 * toolbar, RecyclerView and archive button in setupViews, then wires listeners that send back
 * navigation, search text, pull-to-refresh and archive taps to the view model. renderState turns
 * each NotificationListState into an adapter item list with a pagination state, and decides
 * whether the progress container or the swipe-refresh layout is visible. The adapter and item
 * controller are lazy fields that outlive the view, so onDestroyView detaches the adapter.
 */
package ru.telvolin.f_notification.screen.list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import ru.surfstudio.android.easyadapter.pagination.EasyPaginationAdapter
import notifications.NotificationsAdapter
import app.ui.notification.NotificationListBinding
import decorator.DecorationBuilder
import decoration.ItemDecoration
import app.util.DimenUtils.dp
import mvi.ViewEvent
import message.ToolbarConfig
import message.ToolbarTitle
import notification.BR
import notification.R
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.navigation.screens.NotificationListScreen
import ru.telvolin.base_feature.base.ui.applyColorScheme
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_notification.screen.list.controller.drawer.VerticalDrawer
import ru.surfstudio.android.easyadapter.ItemList
import ru.surfstudio.android.easyadapter.pagination.PaginationState
import model.NotificationListState
import strings.toSearchQuery

internal class NotificationListFragment :
    NotificationListBaseFragment<NotificationListState, ViewEvent, NotificationListViewModel, NotificationListBinding>(),
    CrossFeatureFragment {
    /**
     * Created once per fragment and reused when the view is recreated; the callback handed to it
     * asks the view model to load through loadInitial.
     */
    private val easyAdapter by lazy {
        EasyPaginationAdapter { viewModel.loadInitial() }
    }

    private val notificationController by lazy {
        // Binds notification items, and a click on an item goes to viewModel.openNotification.
        NotificationsAdapter(viewModel::openNotification)
    }

    /**
     * Only items of the notification controller's view type get the VerticalDrawer spacing; this
     * builder adds nothing for other view types.
     */
    private fun createItemDecoration(): androidx.recyclerview.widget.RecyclerView.ItemDecoration {
        return DecorationBuilder()
            .add(notificationController.viewType() to VerticalDrawer(dp(9), dp(6), 0))
            .build()
    }

    override val viewModelId: Int = BR.viewModel

    override val layoutId: Int = R.layout.fragment_notification_list

    private val screen by lazy {
        // Missing arguments fall back to an empty bundle, so the screen still builds when the
        // fragment is opened without arguments.
        NotificationListScreen(arguments ?: bundleOf())
    }

    override val viewModel: NotificationListViewModel by viewModels()

    override fun renderState(uiState: NotificationListState) {
        with(binding) {
            // The footer stays READY only while more pages exist and something is already listed;
            // for example, hasNext true with an empty list gives COMPLETE, so no load-more is
            // offered on an empty screen.
            val state =
                if (uiState.hasNext && uiState.items.orEmpty().isNotEmpty()) {
                    PaginationState.READY
                } else {
                    PaginationState.COMPLETE
                }
            val list = ItemList.create().addAll(uiState.items.orEmpty(), notificationController)
            easyAdapter.setItems(list, state)

            // Full-screen progress only while nothing is shown yet and no pull-to-refresh is running
            val isEmptyState =
                uiState.items.orEmpty().isEmpty() &&
                    uiState.isLoading &&
                    !uiState.isRefreshing
            frameLayout.isVisible = isEmptyState
            swipeRefresh.run {
                isRefreshing = uiState.isRefreshing
                // The two are exclusive: while the progress container shows, the swipe-refresh
                // layout holding the list is hidden.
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
        searchInput.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Reacts only once the edit is finished; a null Editable passes null into
                    // toSearchQuery.
                    viewModel.onSearchTextChanged(s?.toString().toSearchQuery())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            },
        )
        swipeRefresh.setOnRefreshListener {
            viewModel.startRefresh()
        }
        imageView.setOnClickListener {
            viewModel.openArchive()
        }
    }

    override fun setupViews(): Unit = with(binding) {
        val title = if (screen.isArchive) {
            R.string.notification_archive_title
        } else {
            R.string.notification_list_title
        }

        requireActivity().setupToolbar(
            toolbar,
            ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(title)),
            screen.isArchive,
        ).also { actionbar ->
            actionbar?.setHomeAsUpIndicator(R.drawable.ic_back)
        }
        recyclerView.run {
            adapter = easyAdapter
            // With no item animator, no change animations run when renderState swaps in a new item
            // list.
            itemAnimator = null
            addItemDecoration(createItemDecoration())
        }
        // The button that opens the archive is hidden inside the archive itself.
        imageView.isGone = screen.isArchive
        swipeRefresh.applyColorScheme()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter lives as long as the fragment, so clearing it here stops it from keeping
        // this destroyed RecyclerView; setupViews attaches it again to the next view.
        binding.recyclerView.adapter = null
    }
}
