/*
 * Renders the driver phone-entry screen from AuthForDriverUiState and passes user actions to
 * AuthForDriverViewModel. Each renderState call sets the flag, phone prefix, error text, loading
 * indicator and submit button, then rebinds the phone field. Typed input goes through a
 * MaskTextWatcher built from the selected country's mask, which reports each change to
 * viewModel.onPhoneChanged. That watcher is the fragment's only mutable state: it is swapped when
 * the mask changes and removed in onDestroyView. Toolbar back presses call viewModel.goBack.
 */
package ru.telvolin.f_auth.screen.driver

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.auth.binding.AuthForDriverBinding
import mc.BR
import resources.Colors
import authres.Drawables
import resources.LayoutIds
import resources.Strings
import com.bumptech.glide.Glide
import app.util.DimenUtils
import app.auth.driver.AuthForDriverUiState
import mvi.ViewEvent
import app.language3.MaskTextWatcher
import ru.telvolin.base_feature.base.ui.setTextIfChanged
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.country.Image
import app.theme.getColorCompat

internal class AuthForDriverFragment :
    DriverAuthHiltBaseFragment<AuthForDriverUiState, ViewEvent, AuthForDriverViewModel, AuthForDriverBinding>() {

    override val layoutId: Int = LayoutIds.fragmentAuthForDriver
    override val viewModelId = BR.viewModel
    override val viewModel: AuthForDriverViewModel by viewModels()

    private var phoneTextWatcher: MaskTextWatcher? = null

    private fun removePhoneWatcher() {
        val phoneInput = binding.phoneInput
        // The listener is detached before the reference is dropped; otherwise an old watcher would
        // keep calling onPhoneChanged with the old mask after a swap.
        phoneTextWatcher?.let(phoneInput::removeTextChangedListener)
        phoneTextWatcher = null
    }

    private fun bindPhone(editText: EditText, value: String, phone: Country.Phone) {
        editText.setTextIfChanged(value)

        // The mask watcher is only replaced when the country's phone mask changes
        if (phone.mask != phoneTextWatcher?.mask) {
            removePhoneWatcher()
            phoneTextWatcher = MaskTextWatcher(mask = phone.mask, afterTextChanged = { viewModel.onPhoneChanged(it) })
            editText.addTextChangedListener(phoneTextWatcher)
        }
    }

    /**
     * An empty errorText only hides the view and keeps its last background, color and padding;
     * styling is applied only when there is text.
     */
    private fun showError(textView: TextView, errorText: String, isRegister: Boolean) {
        val hasError = errorText.isNotEmpty()
        textView.text = errorText
        textView.isVisible = hasError

        if (hasError) {
            // The register case is styled as an error and the login case as a neutral hint, so the
            // same view serves both messages.
            val background = if (isRegister) {
                Drawables.errorBackground
            } else {
                Drawables.normalBackground
            }
            textView.setBackgroundResource(background)

            val textColor = if (isRegister) {
                textView.context.getColorCompat(Colors.errorText)
            } else {
                textView.context.getColorCompat(Colors.hintText)
            }
            textView.setTextColor(textColor)

            val padding = DimenUtils.dpToPx(11)
            textView.setPadding(padding, padding, padding, padding)
        }
    }

    private fun setNextButtonText(button: Button, isRegister: Boolean) {
        button.text = getString(
            if (isRegister) {
                Strings.register
            } else {
                Strings.auth
            }
        )
    }

    private fun loadFlag(flagView: ImageView, flag: Image) {
        when (flag) {
            is Image.Resource -> {
                flagView.setImageResource(flag.resId)
            }
            is Image.Link -> {
                // The Glide request is tied to the fragment's root view, and the default flag
                // shows until the remote image arrives.
                Glide.with(binding.root)
                    .load(flag.url)
                    .placeholder(Drawables.defaultFlag)
                    .into(flagView)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupNavigation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field also re-arms bindPhone: the next view's first render compares a
        // non-null mask with null and attaches a fresh watcher to the new EditText.
        removePhoneWatcher()
    }

    override fun renderState(viewState: AuthForDriverUiState) {
        // With a null flag the image view keeps whatever it showed before.
        viewState.selectedCountry.flag?.let { loadFlag(binding.logoView, it) }
        binding.phoneLayout.prefixText = viewState.selectedCountry.codePhone
        showError(binding.secondText, viewState.errorText, viewState.needToRegister)
        bindPhone(binding.phoneInput, viewState.maskedPhone, viewState.selectedCountry)
        binding.loadingIndicator.isVisible = viewState.loading
        setNextButtonText(binding.submitButton, viewState.needToRegister)
        // Submit is enabled as soon as the masked phone is non-empty, not only when it is
        // complete.
        binding.submitButton.isEnabled = viewState.maskedPhone.isNotEmpty()
    }

    private fun setupNavigation() {
        binding.toolbar.setNavigationOnClickListener {
            viewModel.goBack()
        }
    }

    private fun setupToolbar(): ActionBar? = requireActivity().setupToolbar(binding.toolbar)
}
