package ru.telvolin.f_notification.screen.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.ui.notification.NotificationDetailsBinding
import mvi.ViewEvent
import notification.BR
import notificationresources.LayoutIds
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar

/** Notice details screen (NotificationDetailsScreen): title, text and the link button. */
class NotificationDetailsFragment :
    NotificationDetailsBaseFragment<NotificationDetailsState, ViewEvent, NotificationDetailsViewModel, NotificationDetailsBinding>(),
    CrossFeatureFragment {

    override val viewModelId: Int = BR.viewModel
    override val layoutId: Int = LayoutIds.fragment_notification_details
    override val viewModel: NotificationDetailsViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setupToolbar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { viewModel.goBack() }
    }

    override fun renderState(uiState: NotificationDetailsState) {
        binding.titleText.text = uiState.title
        binding.subtitleText.text = uiState.text
        binding.actionButton.isVisible = !uiState.link.isNullOrEmpty()
    }

    override fun onUiEvent(uiEvent: ViewEvent) {
        if (uiEvent is OpenLinkEvent) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uiEvent.link)))
        }
    }
}
