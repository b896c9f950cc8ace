/*
 * Shows the driver registration form and keeps it in step with the view model: renderState copies
 * each field of DriverRegisterUiState into the views, and text watchers send edits back to the
 * view model. The input listeners are attached once in onViewCreated, after the toolbar and
 * privacy link are set up. Two edit fields write to the view model and update their hint colour.
 * The phone field only changes its hint colour and text. Hint colours change as the user types.
 * Error markers are set again on every render.
 */
package ru.telvolin.f_auth.screen.register

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.viewModels
import app.auth.binding.AbstractDriverRegisterBinding
import app.theme.getColorStateListCompat
import com.google.android.material.textfield.TextInputLayout
import mvi.ViewEvent
import mc.BR
import resources.CarNumberIcons
import resources.Colors
import resources.LayoutIds
import resources.Strings
import ru.telvolin.base_feature.base.ui.setClickableLink
import ru.telvolin.base_feature.base.ui.setTextIfChanged
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.domain.car.CarTypeNumber
import ui.driverregister.DriverRegisterUiState

class DriverRegisterFragment : RegisterAuthHiltBaseFragment<DriverRegisterUiState, ViewEvent, DriverRegisterViewModel, AbstractDriverRegisterBinding>() {

    private val themeId: Int = LayoutIds.driverRegister

    override val viewModel: DriverRegisterViewModel by viewModels()

    override val viewModelId: Int
        get() = BR.viewModel

    override val layoutId: Int
        get() = themeId

    /**
     * The submit button, the loading indicator and the error label each follow one state field.
     * The error label is hidden when errorText is empty, so a state with errorText "" shows no
     * label at all.
     */
    override fun renderState(uiState: DriverRegisterUiState) {
        binding.submitButton.isEnabled = uiState.isValid
        binding.loadingIndicator.visibility = if (uiState.isLoading) View.VISIBLE else View.GONE
        binding.titleText.text = uiState.errorText
        binding.titleText.visibility = if (uiState.errorText.isNotEmpty()) View.VISIBLE else View.GONE

        // A blank error marks the field as invalid without showing a message
        binding.firstNameEdit.setTextIfChanged(uiState.name)
        binding.firstNameLayout.error = if (uiState.name.isEmpty()) " " else null

        // Shows the country name, or empty text when no country is set. The watcher on this field
        // does not call the view model, so this setText on each render only refreshes the hint: a
        // null country gives "" and the hint switches to countryHintEmpty in the error colour.
        binding.phoneEdit.setText(uiState.driverCountry?.name.orEmpty())
        binding.phoneLayout.error = if (uiState.driverCountry == null) " " else null

        // The car number is shown in lastNameEdit, and an empty car number marks that layout as
        // invalid.
        binding.lastNameEdit.setTextIfChanged(uiState.carNumber)
        binding.lastNameLayout.error = if (uiState.carNumber.isEmpty()) " " else null

        binding.avatarImage.setImageResource(uiState.carTypeNumber.getCarNumberIcon())
    }

    /**
     * This when is used as an expression, so it must cover every CarTypeNumber value. A new enum
     * value will not compile until it is mapped to an icon here.
     */
    private fun CarTypeNumber.getCarNumberIcon() = when (this) {
        CarTypeNumber.RUSSIA_NUMBER -> CarNumberIcons.russia
        CarTypeNumber.OTHER_NUMBER -> CarNumberIcons.other
    }

    /**
     * The superclass call runs before binding is used by setupToolbar and setupInputListeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupInputListeners()
    }

    private fun setupInputListeners() {
        binding.toolbar.setNavigationOnClickListener { viewModel.goBack() }

        binding.firstNameEdit.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                // Text from firstNameEdit is sent to viewModel.setLastName. An empty value
                // switches the floating hint to the error colour, and any text switches it back to
                // normal.
                override fun afterTextChanged(s: Editable?) {
                    val phone = s?.toString().orEmpty()
                    viewModel.setLastName(phone)
                    when (phone.isEmpty()) {
                        true -> binding.firstNameLayout.applyHintColor(Colors.hintError)
                        else -> binding.firstNameLayout.applyHintColor(Colors.hintNormal)
                    }
                }
            }
        )

        binding.phoneEdit.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                // This watcher only updates the hint colour and hint text, swapping between the
                // empty-state string and the normal country hint.
                override fun afterTextChanged(s: Editable?) {
                    val lastName = s?.toString().orEmpty()
                    when (lastName.isEmpty()) {
                        true -> {
                            binding.phoneLayout.applyHintColor(Colors.hintError)
                            binding.phoneLayout.hint = getString(Strings.countryHintEmpty)
                        }
                        else -> {
                            binding.phoneLayout.applyHintColor(Colors.hintNormal)
                            binding.phoneLayout.hint = getString(Strings.countryHint)
                        }
                    }
                }
            }
        )

        binding.lastNameEdit.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Text from lastNameEdit is sent to viewModel.setPhone, with the same empty
                    // and non-empty hint colour switch as the first field.
                    val firstName = s?.toString().orEmpty()
                    viewModel.setPhone(firstName)
                    when (firstName.isEmpty()) {
                        true -> binding.lastNameLayout.applyHintColor(Colors.hintError)
                        else -> binding.lastNameLayout.applyHintColor(Colors.hintNormal)
                    }
                }
            }
        )
    }

    private fun setupToolbar() {
        requireActivity().setupToolbar(binding.toolbar)

        // Makes part of hintText a clickable link to the privacy policy page, using the two string
        // resources for the full text and the linked part.
        binding.hintText.setClickableLink(
            Strings.privacyPolicyText,
            "https://company.example/privacy_policy/",
            Strings.privacyPolicyLinkText
        )
    }

    /**
     * Resolves the colour resource into a ColorStateList, which setDefaultHintTextColor requires,
     * so the hint keeps that colour in every state.
     */
    private fun TextInputLayout.applyHintColor(color: Int) {
        setDefaultHintTextColor(
            requireContext().getColorStateListCompat(color)
        )
    }
}
