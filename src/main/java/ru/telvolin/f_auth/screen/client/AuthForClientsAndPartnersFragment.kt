/*
 * Shows the login-and-password form for clients and partners and keeps it in step with its view
 * model in both directions. Edits in either field are sent to the view model. Each UiState it
 * emits comes back through renderState, which rewrites the fields, the submit button, the loading
 * indicator and the error line. The toolbar's back arrow hands navigation to the view model.
 */
package ru.telvolin.f_auth.screen.client

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import mc.BR
import ru.telvolin.R
import app.auth.binding.AuthForClientsAndPartnersBinding
import mvi.ViewEvent
import qc.UiState
import ru.telvolin.base_feature.base.ui.setTextIfChanged
import ru.telvolin.base_feature.base.ui.setupToolbar

class AuthForClientsAndPartnersFragment :
    ClientAuthHiltBaseFragment<UiState, ViewEvent, AuthForClientsAndPartnersViewModel, AuthForClientsAndPartnersBinding>() {

    /**
     * Scoped to this fragment by viewModels(), so the same instance outlives configuration changes
     * and keeps the typed login and password.
     */
    override val viewModel: AuthForClientsAndPartnersViewModel by viewModels()

    override val viewModelId: Int get() = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupListeners()
    }

    private val menuResId: Int = R.layout.fragment_auth_for_clients_and_partners

    override val layoutId: Int get() = menuResId

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            viewModel.onBackClicked()
        }

        binding.firstInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Sends the whole field text after every edit, with null turned into an empty string.
            // The view model ignores text equal to what it already holds, so renderState writing
            // the same value back does not start a loop.
            override fun afterTextChanged(s: Editable?) {
                viewModel.onLoginChanged(s?.toString().orEmpty())
            }
        })

        binding.secondInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                viewModel.onPasswordChanged(s?.toString().orEmpty())
            }
        })
    }

    private fun setupToolbar(): ActionBar? {
        return requireActivity().setupToolbar(binding.toolbar)
    }

    override fun renderState(uiState: UiState) {
        // A single-space error marks the field as failing without repeating the message, which is
        // shown once in errorText below.
        binding.firstInputLayout.error = if (uiState.errorText.isNotEmpty()) " " else null
        binding.secondInputLayout.error = if (uiState.errorText.isNotEmpty()) " " else null

        binding.firstInput.setTextIfChanged(uiState.login)
        binding.secondInput.setTextIfChanged(uiState.password)
        binding.submitButton.isEnabled = uiState.isSubmitEnabled
        binding.loadingIndicator.isVisible = uiState.isLoading
        binding.errorText.text = uiState.errorText
        binding.errorText.isVisible = uiState.errorText.isNotEmpty()
    }
}
