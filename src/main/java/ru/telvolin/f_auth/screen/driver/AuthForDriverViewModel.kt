/*
 * Runs the driver's phone sign-in screen. It keeps one mutable UI state, updates it on phone edits
 * and country picks, and on Continue either requests an auth code or, once the backend has asked
 * for registration, loads countries and opens registration. Each network call goes through
 * subscribeOnIo, which sets the loading flag when it starts and clears it when it completes.
 * Validation errors from the auth call choose the next step: a "register" field switches to
 * registration mode, an "expires" field opens SMS confirmation with a timer, and any other message
 * is shown as error text. Country picks arrive over the event bus, filtered by a shared tag.
 */
package ru.telvolin.f_auth.screen.driver

import androidx.lifecycle.viewModelScope
import app.auth.driver.AuthForDriverUiState
import util.ExpiresFormatter
import db.EventBus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import mvi.ViewEvent
import ru.telvolin.base.exception.OtherHttpException
import ru.telvolin.base.exception.ValidationException
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.domain.country.Country
import ru.telvolin.f_auth.screen.data.SmsConfirmationDataRequest
import ru.telvolin.i_auth.AuthInteractor
import ru.telvolin.i_dictionary.DictionaryInteractor
import ru.telvolin.i_dictionary.data.CountryType
import register.DriverRegisterScreen
import nav.countrylist.CountryListScreen
import com.github.terrakok.cicerone.Router
import sms.SmsConfirmationScreen
import ru.telvolin.cf_countries.event.ClickCountryEvent
import ru.telvolin.cf_countries.event.OpenCountryPicker

internal class AuthForDriverViewModel(
    private val router: Router,
    private val dictionaryInteractor: DictionaryInteractor,
    private val authInteractor: AuthInteractor,
    private val eventBus: EventBus
) : BaseFlowViewModel<AuthForDriverUiState, ViewEvent>() {

    /**
     * The starting country is the first entry of the second part of getPhoneCountries(); first()
     * throws if that list is empty.
     */
    private val state: MutableStateFlow<AuthForDriverUiState> = MutableStateFlow(
        AuthForDriverUiState(
            selectedCountry = dictionaryInteractor.getPhoneCountries().second.first()
        )
    )

    init {
        // The collection runs in viewModelScope, so it ends when this view model is cleared.
        observeClickCountryEvent()
    }

    override fun createUiStateFlow() = state

    private fun authByPhone() {
        // onNext reads phoneDigits again, so the SMS screen gets the number as it stands when the
        // call succeeds.
        subscribeOnIo(authInteractor.authByPhone(phone = uiState.value.phoneDigits)
            .onStart { state.update { it.copy(loading = true) } }
            .onCompletion { state.update { it.copy(loading = false) } },
                onNext = {
                    router.navigateTo(
                        screen = SmsConfirmationScreen(
                            data = SmsConfirmationDataRequest.AuthData(
                                phone = uiState.value.phoneDigits
                            )
                        )
                    )
                },
                onError = { handleError(it) }
            )
    }

    /**
     * The loaded countries are not used; only a successful result matters before registration
     * opens. Errors here become error text directly and do not pass through handleError.
     */
    private fun loadCountries() {
        subscribeOnIo(dictionaryInteractor.getCountries(type = CountryType.DEFAULT)
            .onStart { state.update { it.copy(loading = true) } }
            .onCompletion { state.update { it.copy(loading = false) } },
                onNext = {
                    router.navigateTo(
                        screen = DriverRegisterScreen(
                            phone = uiState.value.phoneDigits
                        )
                    )
                },
                onError = {
                    it.handleErrorMessage { errorMessage ->
                        state.update { state -> state.copy(errorText = errorMessage) }
                    }
                }
            )
    }

    fun onPhoneChanged(text: String) {
        // Identical text is ignored, so re-sent input does not reset the state.
        if (text == uiState.value.maskedPhone) return
        state.update {
            // A new state object is built rather than a copy, so errorText and needToRegister go
            // back to their constructor defaults on every edit; only the country and the phone are
            // kept.
            AuthForDriverUiState(
                selectedCountry = it.selectedCountry,
                maskedPhone = text
            )
        }
    }

    private fun observeClickCountryEvent() {
        eventBus.events
            .filter { it is ClickCountryEvent && it.tag == COUNTRY_CODE_TAG }
            .map { (it as ClickCountryEvent).country }
            .onEach { country ->
                launchMain { eventBus.send(OpenCountryPicker()) }
                // OpenCountryPicker is sent for every matching click, but only a Country.Phone
                // replaces the state, which also clears the typed phone.
                if (country is Country.Phone) state.update {
                    AuthForDriverUiState(
                        selectedCountry = country
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    override fun handleError(e: Throwable) {
        when (e) {
            is OtherHttpException -> state.update { it.copy(errorText = e.httpMessage) }
            is ValidationException -> {
                // "register" is checked before "expires". The error text is the first non-empty
                // message from another field, or null, passed through doOnSmsBruteForceError.
                if (e.validationList.any { it.fieldName == "register" }) {
                    state.update {
                        it.copy(
                            needToRegister = true,
                            errorText = ExpiresFormatter.doOnSmsBruteForceError(
                                e.validationList.firstOrNull {
                                    it.fieldName != "register" && it.fieldName != "expires" && it.validationMessage.isNotEmpty()
                                }?.validationMessage
                            )
                        )
                    }
                } else if (e.validationList.any { it.fieldName == "expires" }) {
                    // The error text is cleared before the confirmation screen opens.
                    state.update { it.copy(errorText = "") }
                    // A non-numeric "expires" value gives a null time, which is passed to
                    // expiresToTimerTime as it is.
                    val time = e.validationList.first { it.fieldName == "expires" }.validationMessage.toIntOrNull()
                    router.navigateTo(
                        screen = SmsConfirmationScreen(
                            data = SmsConfirmationDataRequest.AuthData(
                                phone = uiState.value.phoneDigits
                            ),
                            remainingTime = ExpiresFormatter.expiresToTimerTime(expires = time)
                        )
                    )
                } else {
                    with(e.validationList) {
                        // If no entry has a message, the state stays as it was.
                        firstOrNull { it.validationMessage.isNotEmpty() }
                    }?.let { validationEntry ->
                        state.update {
                            it.copy(
                                needToRegister = false,
                                errorText = validationEntry.validationMessage
                            )
                        }
                    }
                }
            }
            else -> {
                // Other errors show the default error only when shouldShowDefaultError allows it.
                if (e.shouldShowDefaultError()) {
                    showDefaultError()
                }
            }
        }
    }

    fun openCountryPicker() {
        router.navigateTo(
            CountryListScreen(
                country = uiState.value.selectedCountry,
                countries = dictionaryInteractor.getPhoneCountries().second,
                tag = COUNTRY_CODE_TAG
            )
        )
    }

    /**
     * needToRegister is set only by handleError and is cleared by any phone edit or country pick.
     */
    fun onContinueClicked() {
        if (uiState.value.needToRegister) loadCountries()
        else authByPhone()
    }

    fun goBack() {
        router.exit()
    }

    companion object {

        /**
         * The picker receives this tag and the click filter checks it, so both must match.
         */
        const val COUNTRY_CODE_TAG = "COUNTRY_CODE_TAG"
    }
}
