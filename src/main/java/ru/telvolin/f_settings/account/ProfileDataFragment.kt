/*
 * Shows and edits the user's profile. renderState copies each ProfileDataUiState into the bound
 * views, and text watchers send every edit back to the view model through updateField. Toolbar,
 * save and delete clicks go to the view model, some through confirm dialogs. An Initial event from
 * onUiEvent shows a timed popup below the toolbar. The phone field's length filter, prefix and
 * text follow the selected country's mask and code.
 */
package ru.telvolin.f_settings.account

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.settings2.FragmentProfileDataBinding
import app.profile.ProfileDataState
import app.profile.ProfileDataUiState
import app.resources.AboutAppLayouts
import app.resources.AboutAppStrings
import app.resources.AboutAppTitles
import app.resources.Defaults
import app.resources.ResourceIds
import app.resources.showConfirmDialog
import app.profile.isBidVisible
import app.profile.isPhoneCarVisible
import app.profile.isPositionVisible
import message.ToolbarConfig
import message.ToolbarTitle
import ru.telvolin.base_feature.base.ui.hideKeyboard
import ru.telvolin.base_feature.base.ui.setTextIfChanged
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.domain.car.CarTypeNumber
import ru.telvolin.domain.country.Image
import ru.telvolin.f_settings.Field

/**
 * Profile screen fragment whose layout, view model and state types are fixed by the generic
 * arguments of ProfileDataBaseFragment.
 */
class ProfileDataFragment :
    ProfileDataBaseFragment<ProfileDataUiState, ProfileDataState, ProfileDataViewModel, FragmentProfileDataBinding>() {

    override val layoutId: Int = AboutAppLayouts.fragmentProfileData

    override val viewModel: ProfileDataViewModel by viewModels()

    override fun renderState(uiState: ProfileDataUiState) {
        with(binding) {
            // Each field is written only when the user data has a non-null value, so a null value
            // leaves the view's current text in place.
            uiState.userData?.userName?.let { nameEt.setTextIfChanged(it) }
            uiState.userData?.email?.let { emailEt.setTextIfChanged(it) }
            uiState.userData?.carNumber?.let { carNumberEt.setTextIfChanged(it) }
            uiState.userData?.position?.let { positionEt.setTextIfChanged(it) }
            // The raw number is written first, then replaced by a digits-only or formatted version
            // when a country is selected.
            uiState.userData?.phoneNumber?.let {
                phoneNumberEt.setTextIfChanged(it)
                uiState.selectedPhone?.let { country ->
                    if (country.mask.isEmpty()) {
                        // without a mask only the digits are kept
                        val clearPhoneNumber = it.replace(PATTERN_SYMBOL.toRegex(), "")
                        // For example "+7 (900) 12-34" becomes "79001234", since PATTERN_SYMBOL
                        // removes every run of non-digits.
                        phoneNumberEt.setTextIfChanged(clearPhoneNumber)
                    } else {
                        // The mask length caps input: a 16-character mask allows at most 16
                        // characters. The formatted number is shown here instead of the raw one.
                        val length = country.mask.length
                        phoneNumberEt.filters =
                            arrayOf(InputFilter.LengthFilter(length))
                        setPhoneText(phoneNumberEt, uiState.formattedPhoneNumber)
                    }
                }
            }
            // The flag is reset on the state object itself, so the next render does not clear the
            // field again.
            if (uiState.isPhoneFlagChange) {
                phoneNumberEt.text?.clear()
                uiState.isPhoneFlagChange = false
            }

            // A single-space message puts the layout into its error state with no readable text;
            // null clears it.
            tilPhoneNumber.error = if (Field.PHONE_NUMBER in uiState.errorFields) " " else null
            tilUserName.error = if (Field.USERNAME in uiState.errorFields) " " else null
            tilEmail.error = if (Field.EMAIL in uiState.errorFields) " " else null
            carNumberTil.error = if (Field.CAR_NUMBER in uiState.errorFields) " " else null

            // orEmpty shows an empty label when there is no driver country.
            tvCountry.text = uiState.driverCountry?.name.orEmpty()
            tilPhoneNumber.prefixText = uiState.selectedPhone?.codePhone
            uiState.userData?.userPhoto?.let { loadLogo(logoIv, it) }
            uiState.selectedPhone?.flag?.let { loadImage(flagIv, it) }
            uiState.carTypeNumber?.let { ivCarNumber.setImageResource(carTypeIconRes(it)) }
            uiState.userData?.bid?.let { bidEt.setTextIfChanged(it) }
            uiState.userData?.percentCost?.let { percentCostEt.setTextIfChanged(it) }
            tvUserNameBig.text = uiState.userData?.userName
            tvCompanyName.text = uiState.userData?.companyName
            // The phone/car flag controls both phoneCarLayout and carNumberTil.
            val role = uiState.role
            positionTil.isVisible = role.isPositionVisible
            bidLayout.isVisible = role.isBidVisible
            phoneCarLayout.isVisible = role.isPhoneCarVisible
            carNumberTil.isVisible = role.isPhoneCarVisible
            // Save is enabled only while the state reports changed data.
            saveData.isEnabled = uiState.isUserDataChanged
            accountUpdatePb.isVisible = uiState.isLoading
        }
    }

    /**
     * initListeners runs after super.onViewCreated. setupFieldListeners reads binding.viewModel
     * with !!, so that variable must already be set by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initListeners()
    }

    private fun initListeners() {
        binding.toolbar.setNavigationOnClickListener { onNavigationClick() }
        binding.saveData.setOnClickListener { onSaveClick() }
        binding.btnDelete.setOnClickListener { onDeleteClick() }
        setupFieldListeners()
    }

    private fun setupFieldListeners() {
        addFieldWatcher(binding.nameEt, Field.USERNAME)
        addFieldWatcher(binding.emailEt, Field.EMAIL)
        addFieldWatcher(binding.carNumberEt, Field.CAR_NUMBER)
        addFieldWatcher(binding.positionEt, Field.POSITION)
        addFieldWatcher(binding.phoneNumberEt, Field.PHONE_NUMBER)
        // After a country change, the save icon switches to its active image and setLoading(true)
        // is called, the same as after a focused edit.
        if (binding.viewModel!!.uiState.value.isCountryChange) {
            binding.saveData.setImageResource(AboutAppStrings.icSaveActive)
            binding.viewModel?.setLoading(true)
        }
    }

    /**
     * Every change is forwarded, including text set from renderState. Only non-empty text in a
     * focused field switches the save icon and calls setLoading(true).
     */
    private fun addFieldWatcher(editText: EditText, fieldType: Field) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val fieldValue = editable.toString()
                viewModel.updateField(fieldType, fieldValue)
                if (fieldValue.isNotEmpty() && editText.isFocused) {
                    binding.saveData.setImageResource(AboutAppStrings.icSaveActive)
                    viewModel.setLoading(true)
                }
            }
        })
    }

    /**
     * The view model decides whether to run the exit-dialog callback.
     */
    private fun onNavigationClick() {
        binding.viewModel?.onBackPressed { showExitDialog() }
    }

    private fun onSaveClick() {
        binding.viewModel?.updateData()
    }

    private fun onDeleteClick() {
        showDeleteDialog()
    }

    /**
     * Only the Initial event triggers the saved popup; other events are ignored.
     */
    override fun onUiEvent(uiEvent: ProfileDataState) {
        when (uiEvent) {
            ProfileDataState.Initial -> showSavedPopup()
            else -> Unit
        }
    }

    /**
     * Besides the toolbar, this sets up the phone field's numeric input and prefix color.
     */
    private fun initToolbar() {
        requireActivity().setupToolbar(
            binding.toolbar,
            ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(AboutAppTitles.profileDataTitle))
        )?.setHomeAsUpIndicator(AboutAppStrings.icActionBar)

        binding.phoneNumberEt.inputType = InputType.TYPE_CLASS_NUMBER
        setPrefixTextColor()
    }

    private fun setPrefixTextColor() {
        val color = ContextCompat.getColor(this.requireContext(), ResourceIds.phonePrefixColor)
        binding.tilPhoneNumber.setPrefixTextColor(ColorStateList.valueOf(color))
    }

    /**
     * The logo is circle-cropped, with a placeholder shown until it loads.
     */
    private fun loadLogo(view: ImageView, url: String) {
        Glide.with(binding.root).load(url)
            .placeholder(AboutAppStrings.icLogoPlaceholder)
            .apply(RequestOptions.circleCropTransform()).into(view)
    }

    /**
     * A resource image is set directly; a link is loaded through Glide with a placeholder.
     */
    private fun loadImage(view: ImageView, image: Image) {
        when (image) {
            is Image.Resource -> view.setImageResource(image.resId)
            is Image.Link ->
                Glide.with(binding.root)
                    .load(image.url)
                    .placeholder(AboutAppStrings.icOtherNumber)
                    .into(view)
        }
    }

    /**
     * The popup spans the screen width below the toolbar, hides the keyboard first, and closes
     * itself after POPUP_SHOW_DURATION milliseconds.
     */
    private fun showSavedPopup() {
        val inflater = layoutInflater
        val layout: View = inflater.inflate(AboutAppLayouts.popupDataSaved, null)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val focusable = true
        val popupWindow = PopupWindow(layout, width, height, focusable)
        popupWindow.isFocusable = true
        val location = IntArray(2)
        binding.toolbar.getLocationOnScreen(location)
        val toolbarHeight = binding.toolbar.height
        // The offset is screen pixels: a toolbar at y 80 with height 56 puts the popup at 80 + 56
        // + 35 = 171.
        val y = location[1] + toolbarHeight + 35
        binding.saveData.hideKeyboard()
        popupWindow.showAtLocation(binding.root, Gravity.TOP, 0, y)
        Handler().postDelayed({ dismissPopup(popupWindow) }, POPUP_SHOW_DURATION.toLong())
    }

    private fun dismissPopup(popupWindow: PopupWindow) {
        popupWindow.dismiss()
    }

    /**
     * Confirming calls viewModel.goBack.
     */
    private fun showExitDialog() {
        requireContext().showConfirmDialog(
            AboutAppTitles.exitTitle,
            AboutAppTitles.exitMessage,
            AboutAppTitles.exitConfirm,
            AboutAppTitles.exitCancel,
            AboutAppStrings.icDialog,
            ResourceIds.dialogIconColor,
            viewModel::goBack
        )
    }

    /**
     * No cancel text or icon arguments are passed, so the dialog's defaults apply to those.
     * Confirming calls viewModel.deleteAccount.
     */
    private fun showDeleteDialog() {
        requireContext().showConfirmDialog(
            AboutAppTitles.deleteAccountTitle,
            AboutAppTitles.deleteAccountMessage,
            AboutAppTitles.deleteAccountConfirm,
            positiveBackgroundRes = AboutAppStrings.icDialog,
            positiveTextColorRes = ResourceIds.dialogIconColor,
            positiveAction = viewModel::deleteAccount
        )
    }

    /**
     * The when is exhaustive over CarTypeNumber, so a new enum value will not compile until it is
     * mapped here.
     */
    private fun carTypeIconRes(carType: CarTypeNumber): Int {
        return when (carType) {
            CarTypeNumber.RUSSIA_NUMBER -> AboutAppStrings.icRussiaNumber
            CarTypeNumber.OTHER_NUMBER -> AboutAppStrings.icOtherNumber
        }
    }

    /**
     * The cursor goes to the end of the text, capped at 13: a 10-character number puts it at 10, a
     * 16-character one at 13.
     */
    private fun setPhoneText(editText: EditText, number: String) {
        editText.setTextIfChanged(number)
        editText.setSelection(number.length.coerceAtMost(13))
    }

    override val viewModelId: Int
        get() = Defaults.VALUE

    companion object {
        /**
         * Matches one or more non-digit characters; used to strip a phone number down to digits.
         */
        private const val PATTERN_SYMBOL = "\\D+"
        /**
         * Popup lifetime in milliseconds, converted to Long for postDelayed.
         */
        private const val POPUP_SHOW_DURATION = 2000
    }
}
