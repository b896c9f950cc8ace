/*
 * Shows the SMS code confirmation screen. It reads the screen arguments to pick the toolbar title
 * and forwards back navigation and code edits to the view model. On each SmsConfirmationState
 * passed to renderState, it redraws the loading, error and countdown views.
 */
package ru.telvolin.f_auth.screen.sms

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.auth.binding.AbstractSmsConfirmationBinding
import mvi.ViewEvent
import sms.SmsConfirmationScreen
import mc.BR
import resources.LayoutIds
import resources.StringIds
import ru.telvolin.base_feature.base.ui.setupToolbar
import state.SmsConfirmationState

class SmsConfirmationFragment : BaseSmsFragment<SmsConfirmationState, ViewEvent, SmsConfirmationViewModel, AbstractSmsConfirmationBinding>() {

    /**
     * Layout resource returned as layoutId below.
     */
    private val titleRes = LayoutIds.fragment_sms_confirmation
    override val viewModel: SmsConfirmationViewModel by viewModels()

    /**
     * Lazy, so the arguments are read on first use; with no arguments, an empty bundle is wrapped.
     */
    private val args: SmsConfirmationScreen by lazy {
        SmsConfirmationScreen(arguments ?: bundleOf())
    }

    /**
     * Определяет заголовок в зависимости от типа текущего экрана.
     */
    private fun getTitleRes(screen: SmsConfirmationScreen): Int = when {
        screen.isRegisterData() -> StringIds.sms_confirmation_title_register
        else -> StringIds.sms_confirmation_title
    }

    override val viewModelId: Int get() = BR.viewModel

    override val layoutId: Int get() = titleRes

    override fun renderState(uiState: SmsConfirmationState) {
        binding.loadingIndicator.isVisible = uiState.isLoading
        binding.errorText.text = uiState.errorMessage
        binding.errorText.isVisible = uiState.errorMessage.isNotEmpty()
        // The link is enabled only when the countdown is zero; for example, 42 seconds left gives
        // a disabled link showing the timer string filled with "42".
        binding.changeNumberLink.isEnabled = uiState.remainingSeconds == 0
        binding.changeNumberLink.text = if (uiState.remainingSeconds == 0) {
            requireContext().getString(StringIds.sms_resend_code)
        } else {
            requireContext().getString(StringIds.sms_resend_code_timer, uiState.remainingSeconds.toString())
        }
        binding.resendButton.isEnabled = uiState.isResendEnabled
        // An empty message both hides the error text and clears the error look of the code view.
        binding.codeView.setError(uiState.errorMessage.isNotEmpty())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        bindListeners()
    }

    /**
     * Настраивает тулбар.
     * Заголовок определяется в зависимости от типа текущего экрана.
     */
    private fun setupToolbar() {
        val toolbar = binding.toolbar
        requireActivity().setupToolbar(toolbar)
        toolbar.setTitle(getTitleRes(args))
    }

    /**
     * Привязывает обработчики кликов к элементам интерфейса.
     */
    private fun bindListeners() {
        binding.toolbar.setNavigationOnClickListener {
            viewModel.goBack()
        }
        // Only the code is passed on; the second listener argument is ignored, and every change
        // goes to the view model.
        binding.codeView.setOnChangeListener { code, _ ->
            viewModel.onCodeChanged(code)
        }
    }
}
