/*
 * Shows an error screen whose icon, title, description and button text all come from the error
 * type in the fragment arguments. The arguments are wrapped lazily in VeldaTraScreen, and each
 * resource getter reads the error type again each time it is called. onViewCreated calls the base
 * class before it fills the bound views, so the binding exists before any view is set.
 */
package ru.telvolin.f_initialization.error

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.databinding.VeldaTraBinding
import app.veldatra.VeldaTraScreen
import id.BindingIds
import res.IconIds
import res.StringIds
import res.R
import ru.telvolin.base_feature.base.navigation.screens.ErrorType
import mvi.UiState
import mvi.ViewEvent

class VeldaTraFragment :
    VeldaTraFragmentBase<UiState, ViewEvent, VeldaTraViewModel, VeldaTraBinding>() {

    override val viewModel: VeldaTraViewModel by viewModels()
    /**
     * Lazy, so the arguments are read on first use, after the fragment has them. With no
     * arguments, an empty Bundle is passed instead. This field must be declared before screen,
     * because that delegate captures it during construction.
     */
    private val screenDelegate = lazy { VeldaTraScreen(arguments ?: bundleOf()) }
    private val layoutRes = R.layout.fragment_data_loading_error

    private val buttonTextRes: Int
        get() = if (screen.errorType == ErrorType.NEED_UPDATE_APP) {
            StringIds.data_loading_error_update_button
        } else {
            StringIds.data_loading_error_try_again_button
        }

    private val iconRes: Int
        @DrawableRes
        get() = when (screen.errorType) {
            ErrorType.DEFAULT -> IconIds.ic_95_info_24
            ErrorType.NO_INTERNET -> IconIds.ic_40_no_internet
            ErrorType.NEED_UPDATE_APP -> IconIds.ic_95_external_link_24
        }

    private val descriptionRes: Int
        @StringRes
        get() = when (screen.errorType) {
            ErrorType.DEFAULT -> StringIds.data_loading_error_default_description
            ErrorType.NO_INTERNET -> StringIds.data_loading_error_no_internet_description
            ErrorType.NEED_UPDATE_APP -> StringIds.data_loading_error_update_app_description
        }

    /**
     * The screen is built once, on first access, and every later access gets that same instance.
     */
    private val screen by screenDelegate

    private val titleRes: Int
        @StringRes
        get() = when (screen.errorType) {
            ErrorType.DEFAULT -> StringIds.data_loading_error_default_title
            ErrorType.NO_INTERNET -> StringIds.data_loading_error_no_internet_title
            ErrorType.NEED_UPDATE_APP -> StringIds.data_loading_error_update_app_title
        }

    override val layoutId: Int get() = layoutRes

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * This runs on every view creation, so the views are filled again after the view is recreated.
     */
    private fun bindViews() {
        binding.errorMessage.setText(titleRes)
        binding.errorTitle.setText(descriptionRes)
        binding.errorIcon.setImageResource(iconRes)
        binding.retryButton.setText(buttonTextRes)
    }

    override val viewModelId: Int get() = BindingIds.viewModel
}
