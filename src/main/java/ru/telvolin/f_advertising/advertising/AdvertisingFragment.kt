/*
 * Screen with two radio buttons that switch one recycler list between a social block and a list of
 * services. A click sets the socialEnabled flag from the checked radio button and passes it to the
 * view model. renderState rebuilds the list from that flag and the state's items. Tapping a
 * service opens a modal dialog that carries the service's id.
 */
package ru.telvolin.f_advertising.advertising

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import ru.surfstudio.android.easyadapter.EasyAdapter
import advertising.AdvertisingAdapter
import advertising.ServicesIconAdapter
import app.binding.AdvertisingBinding
import mvi.ViewEvent
import resources.DrawableIds
import app.resources2.FlagIds
import app.resources2.IdRes
import resources.LayoutIds
import app.resources2.StringIds
import app.resources2.StringRes
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.setupToolbar
import ru.telvolin.f_advertising.advertising.model.AdvertisingUiState
import ru.telvolin.f_advertising.modalMTS.ModalFragment
import ru.surfstudio.android.easyadapter.ItemList
import message.ToolbarTitle
import message.ToolbarConfig

class AdvertisingFragment :
    GeneratedBaseFragment<AdvertisingUiState, ViewEvent, AdvertisingViewModel, AdvertisingBinding>(),
    CrossFeatureFragment {

    override val layoutId: Int = LayoutIds.advertising

    override val viewModelId: Int
        get() = FlagIds.ONE

    override val viewModel: AdvertisingViewModel by viewModels()

    /**
     * Starts true, so the social item is shown until the second radio button is picked;
     * updateRadioButtons later sets it from the checked button.
     */
    private var socialEnabled = true

    private val servicesController by lazy {
        // Services with a null id are ignored instead of opening the modal.
        ServicesIconAdapter { service -> service.id?.let { showModalForService(it) } }
    }

    private val socialController by lazy { AdvertisingAdapter { viewModel.onInfoClicked() } }

    private val easyAdapter = EasyAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            super.onViewCreated(view, savedInstanceState)
            setupToolbar()
            setupListeners()
        }
    }

    private fun setupToolbar() {
        with(binding) {
            requireActivity().setupToolbar(
                toolbar,
                ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(StringRes.toolbarTitle))
            )?.setHomeAsUpIndicator(DrawableIds.homeAsUp)
            // Attaches the shared EasyAdapter that renderState fills.
            recyclerList.adapter = easyAdapter
        }
    }

    private fun showModalForService(id:Int) {
        with(binding) {
            val modalFragment = ModalFragment()
            val args = Bundle().apply {
                // The service id goes to the dialog in its arguments under the key selectID.
                putInt("selectID", id)
            }
            modalFragment.arguments = args
            modalFragment.show(parentFragmentManager, "availableModal")
        }
    }


    private fun setupListeners() {
        with(binding) {
            toolbar.setNavigationOnClickListener { viewModel?.goBack() }

            // The value passed in is the current flag, so the lambda first flips it;
            // updateRadioButtons then overwrites it from the checked button, and the view model
            // receives that final value. For example, with the flag true and the second button
            // checked, the flag becomes false, stays false, and false is sent.
            val buttonClickListener =
                { isSocial:Boolean ->
                    socialEnabled = !isSocial
                    updateRadioButtons()
                    viewModel?.updateServicesVisibility(socialEnabled)
                }

            radioFirst.setOnClickListener { buttonClickListener(socialEnabled) }
            radioSecond.setOnClickListener { buttonClickListener(socialEnabled) }
        }
    }

    private fun updateRadioButtons() {
        with(binding) {
            val checkedRadio = radioGroup.checkedRadioButtonId
            // An unknown or missing checked id gives null, which skips the active styling but
            // still falls into the services branch below.
            val checkedButton = when (checkedRadio) {
                IdRes.radioFirst -> radioFirst
                IdRes.radioSecond -> radioSecond
                else -> null
            }

            // Устанавливаем новые стили
            checkedButton?.apply {
                setBackgroundResource(DrawableIds.activeRadioBackground) // Фон для активной кнопки
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        StringIds.activeText
                    )
                ) // Цвет текста для активной кнопки
            }

            // Only the first button counts as social; anything else, including no checked button,
            // sets the services title and clears the first button's style.
            if (checkedButton == radioFirst) {
                textTitle.setText(StringRes.socialTitle)

                radioSecond.background = null
                socialEnabled = true
                radioSecond.setTextColor(
                    ContextCompat.getColor
                        (requireContext(), StringIds.inactiveText)
                ) // Цвет текста для не активной кнопки
            } else {
                textTitle.setText(StringRes.servicesTitle)

                radioFirst.background = null
                socialEnabled = false
                radioFirst.setTextColor(
                    ContextCompat.getColor
                        (requireContext(), StringIds.inactiveText)
                ) // Цвет текста для не активной кнопки
            }
        }
    }

    override fun renderState(uiState:AdvertisingUiState) {
        val list = ItemList.create()
        // The social item heads the list only while socialEnabled is true; the services from the
        // state always follow it.
        if (socialEnabled) {
            list.add(socialController)
        }
        list.add(uiState.list, servicesController)
        easyAdapter.setItems(list)
    }
}
