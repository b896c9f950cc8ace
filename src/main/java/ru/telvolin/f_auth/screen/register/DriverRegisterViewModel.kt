/*
 * Runs a driver registration form, keeping its fields, the driver country, the car-number country,
 * the loading flag and the error text in one MutableStateFlow that is exposed as UI state. Country
 * pickers are opened through the router with a tag, and each choice returns as a ClickCountryEvent
 * with that same tag on the event bus. The two observers started in init must therefore be running
 * for a choice to reach the state. Registration runs the auth interactor on IO and goes to SMS
 * confirmation on success. A validation error with an expires field also goes there with a
 * countdown, while other errors set the error text.
 */
package ru.telvolin.f_auth.screen.register

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import ru.telvolin.base.exception.OtherHttpException
import ru.telvolin.base.exception.ValidationException
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.cf_countries.event.ClickCountryEvent
import ru.telvolin.cf_countries.event.OpenCountryPicker
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.language.Language
import ru.telvolin.f_auth.screen.data.SmsConfirmationDataRequest
import ru.telvolin.i_auth.AuthInteractor
import ru.telvolin.i_dictionary.DictionaryInteractor
import com.github.terrakok.cicerone.Router
import db.EventBus
import mvi.ViewEvent
import util.ExpiresFormatter
import localization.defaultCountry
import nav.countrylist.CountryListScreen
import sms.SmsConfirmationScreen
import register.DriverRegisterScreen
import ui.driverregister.DriverRegisterUiState

class DriverRegisterViewModel(
    private val router: Router,
    private val dictionaryInteractor: DictionaryInteractor,
    private val authInteractor: AuthInteractor,
    private val eventBus: EventBus,
    savedStateHandle: SavedStateHandle
) : BaseFlowViewModel<DriverRegisterUiState, ViewEvent>() {

    /**
     * buildCountryList runs twice here, and the chosen car-number country is its first entry: the
     * Russian entry when one is found, otherwise defaultCountry().
     */
    private val state = MutableStateFlow(
        DriverRegisterUiState(
            carNumberCountries = buildCountryList(),
            selectCarNumberCountry = buildCountryList().first(),
        )
    )

    private val savedState = DriverRegisterScreen(savedStateHandle)

    init {
        observeClickCountryEvent()
        observeClickCarNumberTypeEvent()
    }

    override fun createUiStateFlow(): MutableStateFlow<DriverRegisterUiState> = state

    private fun buildCountryList(): List<Country> {
        return ArrayList<Country>().apply {
            // The unchecked cast assumes every entry in the pair's second list is a
            // Country.Default, and the result holds one or two countries.
            val russianCountry = dictionaryInteractor.getDefaultCountries().second.firstOrNull {
                (it as Country.Default).code == Language.RUSSIAN.country
            }
            russianCountry?.let { add(it) }
            add(defaultCountry())
        }
    }

    fun openCountryPicker() {
        val countries = dictionaryInteractor.getDefaultCountries().second
        // COUNTRY_TAG sends the picker's reply to observeClickCountryEvent, where it replaces
        // driverCountry.
        router.navigateTo(CountryListScreen(uiState.value.driverCountry, countries, tag = COUNTRY_TAG))
    }

    fun openCarNumberTypePicker() {
        val carNumberCountries = uiState.value.carNumberCountries
        val selectedCarNumberCountry = uiState.value.selectCarNumberCountry
        // CAR_NUMBER_TYPE_TAG sends the reply to observeClickCarNumberTypeEvent, and the picker
        // offers only the one or two countries from buildCountryList.
        router.navigateTo(
            CountryListScreen(
                country = selectedCarNumberCountry,
                countries = carNumberCountries,
                needShowingCharacters = false,
                tag = CAR_NUMBER_TYPE_TAG
            )
        )
    }

    fun goBack() {
        router.exit()
    }

    /**
     * onStart sets loading before the request is collected, and onCompletion clears it whether the
     * flow ends normally or with an error; success navigates and failure goes to handleError.
     */
    fun clickRegister() =
        subscribeOnIo(authInteractor.driverRegister(
            phone = savedState.phone,
            name = uiState.value.name,
            carNumber = uiState.value.carNumber,
            carNumberType = uiState.value.carTypeNumber,
            countryCode = ExpiresFormatter.formatCountryCode(uiState.value.driverCountry?.code)
        ).onStart {
            state.update { it.copy(loading = true) }
        }.onCompletion {
            state.update { it.copy(loading = false) }
        },
            {
                router.navigateTo(SmsConfirmationScreen(buildRegisterData()))
            },
            ::handleError
        )

    fun setPhone(text: String) {
        // This setter writes carNumber, while the phone always comes from savedState. Skipping an
        // unchanged value keeps errorText from being cleared by a repeated callback with the same
        // text.
        if (uiState.value.carNumber != text) {
            state.update { it.copy(carNumber = text, errorText = "") }
        }
    }

    fun setLastName(text: String) {
        if (uiState.value.name != text) {
            state.update { it.copy(name = text, errorText = "") }
        }
    }

    private fun buildRegisterData() = SmsConfirmationDataRequest.RegisterData(
        savedState.phone,
        uiState.value.name,
        uiState.value.carNumber,
        uiState.value.carTypeNumber,
        ExpiresFormatter.formatCountryCode(uiState.value.driverCountry?.code)
    )

    /**
     * The cases are checked in order. An error that is neither type and fails
     * shouldShowDefaultError is dropped without any change to the state.
     */
    override fun handleError(error: Throwable) {
        when {
            error is OtherHttpException -> state.update { state -> state.copy(errorText = error.httpMessage) }
            error is ValidationException -> {
                var isErrorProcessed = false
                // ищем среди полученых данных поле expires
                val validationExpires = error.validationList.firstOrNull { item ->
                    item.fieldName == FIELD_EXPIRES
                }
                // An expires entry wins over other messages: for [{phone,"bad"},{expires,"60"}]
                // the screen navigates with the formatted 60 and does not show "bad". A
                // non-numeric message becomes null before formatting.
                if (validationExpires != null) {
                    isErrorProcessed = true
                    // нашли поле с данным expires
                    state.update { state -> state.copy(errorText = "") }
                    openSmsConfirmationScreen(
                        ExpiresFormatter.format(validationExpires.validationMessage.toIntOrNull()), SmsConfirmationDataRequest.RegisterData(
                                savedState.phone,
                                uiState.value.name,
                                uiState.value.carNumber,
                                uiState.value.carTypeNumber,
                                ExpiresFormatter.formatCountryCode(uiState.value.driverCountry?.code)
                            )
                    )
                }
                // если не нашли поле с данным expires ищем первое поле с ошибкой в списке полей
                if (!isErrorProcessed) {
                    // If no entry has a non-empty message, errorText keeps its current value.
                    val validationError = error.validationList.firstOrNull { item ->
                        item.validationMessage.isNotEmpty()
                    }
                    if (validationError != null) {
                        // показываем ошибку
                        state.update { state -> state.copy(errorText = validationError.validationMessage) }
                    }
                }
            }
            error.shouldShowDefaultError() -> showDefaultError()
        }
    }
    private fun observeClickCountryEvent() {
        // Both observers read the same eventBus.events, so the tag filter alone keeps the two
        // pickers' results apart.
        eventBus.events.filter {
            it is ClickCountryEvent && it.tag == COUNTRY_TAG
        }.map {
            (it as ClickCountryEvent).country
        }.onEach { country ->
            launchMain {
                // OpenCountryPicker is sent on the main dispatcher for every matching event, even
                // when the payload is not a Country.
                eventBus.send(OpenCountryPicker())
            }
            // Only a Country payload updates driverCountry and clears the error.
            if (country is Country) {
                state.update { it.copy(driverCountry = country, errorText = "") }
            }
        }.launchIn(viewModelScope)
    }

    private fun observeClickCarNumberTypeEvent() {
        eventBus.events.filter {
            it is ClickCountryEvent && it.tag == CAR_NUMBER_TYPE_TAG
        }.map {
            (it as ClickCountryEvent).country
        }.onEach { country ->
            launchMain {
                eventBus.send(OpenCountryPicker())
            }
            if (country is Country) {
                // Only a Country payload replaces selectCarNumberCountry, which is later sent as
                // nothing else here; carTypeNumber is what registration submits.
                state.update { it.copy(selectCarNumberCountry = country, errorText = "") }
            }
        }.launchIn(viewModelScope)
    }

    private fun openSmsConfirmationScreen(expires: Int, registerData: SmsConfirmationDataRequest.RegisterData) {
        // The expires value goes to SmsConfirmationScreen together with the register data, which
        // is not the case in the success path.
        router.navigateTo(SmsConfirmationScreen(registerData, expires))
    }

    companion object {
        /**
         * These tags must match the ones passed to CountryListScreen, or the filters never match.
         */
        private const val COUNTRY_TAG = "COUNTRY_TAG"
        private const val CAR_NUMBER_TYPE_TAG = "CAR_NUMBER_TYPE_TAG"
        /**
         * The name is compared exactly, case included, with each validation item's fieldName.
         */
        private const val FIELD_EXPIRES = "expires"
    }
}
