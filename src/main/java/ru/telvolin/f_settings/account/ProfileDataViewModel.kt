/*
 * Runs a profile-editing screen whose whole UI state lives in one MutableStateFlow, seeded from
 * saved-state arguments and the stored role. At start it loads the default and phone country lists
 * and resolves the selected car-number country, driver country and phone country. It also
 * subscribes to ClickCountryEvent on the event bus. Each picker screen is opened with a tag, and
 * the matching observer writes the chosen country back into state. updateData builds a
 * DriverProfile from state, sends it and reloads the user. Validation or HTTP errors are turned
 * into errorFields, and deleteAccount resets settings and clears the session.
 */
package ru.telvolin.f_settings.account

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.prefs.PrefsStore
import account.Role
import app.profile.ProfileDataState
import app.profile.ProfileDataUiState
import args.StateArgs
import callback.NoOpCallback
import app.driver.CarNumber
import app.driver.DriverProfile
import app.driver.UserContact
import driver.UserInfo
import ru.telvolin.cf_countries.event.ClickCountryEvent
import message.ToolbarConfig
import message.ToolbarTitle
import db.EventBus
import com.github.terrakok.cicerone.Router
import app.session.SessionStorage
import session.toFormattedFullName
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nav.countrylist.CountryListScreen
import ru.telvolin.base.exception.OtherHttpException
import ru.telvolin.base.exception.ValidationException
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.language.Language
import ru.telvolin.f_settings.Field
import ru.telvolin.i_dictionary.DictionaryInteractor
import ru.telvolin.i_dictionary.data.CountryType
import ru.telvolin.i_settings.SettingsInteractor
import localization.defaultCountry

/**
 * Two routers are kept apart: tabRouter is used only to leave the screen, and router only to push
 * CountryListScreen pickers.
 */
class ProfileDataViewModel(
    private val tabRouter: Router,
    private val router: Router,
    private val dictionaryInteractor: DictionaryInteractor,
    private val settingsInteractor: SettingsInteractor,
    internal val eventBus: EventBus,
    private val session: SessionStorage,
    private val userStorage: PrefsStore,
    savedStateHandle: SavedStateHandle,
) : BaseFlowViewModel<ProfileDataUiState, ProfileDataState>() {

    /**
     * userData is read here to seed the state, and updateData writes it back after a driver's save
     * succeeds.
     */
    private val stateArgs = StateArgs(savedStateHandle)
    /**
     * This single flow is what createUiStateFlow hands to the base class, and every method mutates
     * it through update.
     */
    private val state = MutableStateFlow(
        ProfileDataUiState(
            userData = stateArgs.userData,
            role = userStorage.role
        )
    )

    public override fun createUiStateFlow(): MutableStateFlow<ProfileDataUiState> = state

    /**
     * The three observers must be collecting before any picker is opened, because the picker
     * result comes back only as a bus event with the matching tag.
     */
    init {
        loadCountriesAndFlags()
        observeClickCountryEvent()
        observeClickCountryName()
        observeClickCarNumberTypeEvent()
    }

    /**
     * Keeps only digits from the typed number and prefixes the country's codePhone. For example,
     * "(912) 345-67" becomes codePhone followed by "91234567". An empty input is returned as is,
     * without a prefix.
     */
    private fun formatPhone(code: String, phone: Country.Phone): String {
        return if (code.isNotEmpty()) {
            phone.codePhone + code.replace("\\D+".toRegex(), "") // удаление не цифр
        } else code
    }

    /**
     * Index order matters, because a stored flag is read back by position. If the Russian entry is
     * found, flag 0 is that entry and flag 1 is the first defaultCountry(). If it is missing, flag
     * 0 is the first defaultCountry().
     */
    private fun buildCountryList(): List<Country> {
        val russianCountry = listOfNotNull(
            dictionaryInteractor.getDefaultCountries().second.firstOrNull {
                it.code == Language.RUSSIAN.country
            },
        )
        return russianCountry + defaultCountry()
    }

    /**
     * A null code returns null without searching, and the first entry with an equal code wins.
     */
    private fun findDefaultCountry(code: String?): Country.Default? {
        if (code == null) return null
        return dictionaryInteractor.getDefaultCountries().second.firstOrNull {
            it.code == code
        }
    }

    /**
     * Returns the first phone country whose code equals the given one, or null when none matches.
     */
    private fun findPhoneCountry(code: String?): Country.Phone? {
        return dictionaryInteractor.getPhoneCountries().second.firstOrNull {
            it.code == code
        }
    }

    /**
     * combine emits only after both lists have emitted once, then again whenever either changes.
     * The emitted pair is ignored, and the lookups call the interactor's get…Countries() methods
     * instead.
     */
    private fun loadCountriesAndFlags() {
        subscribeIoHandlerError(
            flow = dictionaryInteractor.getCountries(CountryType.DEFAULT)
                .combine(
                    dictionaryInteractor.getCountries(CountryType.PHONE),
                ) { defaultCountries, phoneCountries ->
                    defaultCountries to phoneCountries
                }
                .onStart {
                    state.update { it.copy(isLoading = true) }
                }
                .catch {
                    // Loading is cleared before rethrowing, so the spinner stops and the error
                    // still reaches onError.
                    state.update { it.copy(isLoading = false) }
                    throw it
                },
            onNext = { _ ->
                state.update {
                    // A missing or out-of-range flag makes getOrNull return null, and the current
                    // selectCarNumberCountry is then kept. The driver country comes from the
                    // state's userData, while the phone country comes from
                    // stateArgs.userData.flagNumber.
                    it.copy(
                        isLoading = false,
                        carNumberCountries = buildCountryList(),
                        selectCarNumberCountry = uiState.value.userData?.flag?.let { flag ->
                            buildCountryList().getOrNull(flag)
                        } ?: it.selectCarNumberCountry,
                        driverCountry = findDefaultCountry(
                            code = uiState.value.userData?.country
                        ),
                        selectedPhone = findPhoneCountry(
                            code = stateArgs.userData.flagNumber
                        ),
                    )
                }
            },
            onError = { throwable ->
                throwable.handleErrorMessage(CountriesErrorReporter(this))
            }
        )
    }

    private fun observeClickCarNumberTypeEvent() {
        eventBus.events
            .filter {
                // This tag must equal the one passed in openCarNumberTypePicker, or choices are
                // never received.
                it is ClickCountryEvent && it.tag == "CAR_NUMBER_TYPE"
            }
            .map {
                (it as ClickCountryEvent).country
            }
            .onEach { country ->
                launchMain { CountryPickerOpener(this@ProfileDataViewModel).openCountryPicker() }
                // A null country still launches CountryPickerOpener but leaves the selection
                // unchanged.
                if (country != null) {
                    state.update {
                        it.copy(
                            selectCarNumberCountry = country,
                            isCountryChange = true,
                        )
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun observeClickCountryEvent() {
        eventBus.events
            .filter {
                // Matches the tag used by openCountryCodePicker.
                it is ClickCountryEvent && it.tag == "COUNTRY_CODE_PHONE"
            }
            .map {
                (it as ClickCountryEvent).country
            }
            .onEach { country ->
                launchMain(block = ObserveClickCountryEventHandler(this))

                // Only Country.Phone values are stored, and they also set isPhoneFlagChange. Null
                // or any other subtype changes nothing in state.
                if (country is Country.Phone) {
                    state.update {
                        it.copy(
                            selectedPhone = country,
                            isCountryChange = true,
                            isPhoneFlagChange = true,
                        )
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun observeClickCountryName() {
        eventBus.events
            .filter {
                // Matches the tag used by openCountryPicker.
                it is ClickCountryEvent && it.tag == "COUNTRY_TAG"
            }
            .map {
                (it as ClickCountryEvent).country
            }
            .onEach { country ->
                launchMain(block = ObserveClickCountryNameHandler(this))

                // Any non-null country becomes driverCountry.
                if (country != null) {
                    state.update {
                        it.copy(
                            driverCountry = country,
                            isCountryChange = true,
                        )
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    internal fun handleFieldErrors(error: Throwable) {
        // An HTTP error is mapped to one field from its message, replacing any earlier
        // errorFields.
        if (error is OtherHttpException) {
            val init = error.httpMessage
            state.update {
                it.copy(
                    errorFields = listOf(Field.fromStringValue(init))
                )
            }

        } else if (error is ValidationException) {
            // Validation entries with an empty fieldName are skipped. Messages from the rest are
            // joined, so "a" and "b" become "a, b". If no entry names a field, state and the
            // message are left untouched.
            val fields = mutableListOf<Field>()
            val messages = mutableListOf<String>()

            error.validationList.forEach {
                if (it.fieldName.isNotEmpty()) {
                    val field = Field.fromStringValue(it.fieldName)
                    fields.add(field)
                    messages.add(it.validationMessage)
                }
            }

            if (fields.isNotEmpty()) {
                val errorMessage = messages.joinToString(", ")
                state.update {
                    it.copy(
                        errorFields = fields,
                    )
                }
                launchMain(block = ShowErrorHandler(errorMessage, this))
            }
        }
    }

    /**
     * Offers the list built by loadCountriesAndFlags, so before that finishes the picker shows
     * whatever the initial state holds.
     */
    fun openCarNumberTypePicker() {
        val carNumberCountries = uiState.value.carNumberCountries
        val selectedCountry = uiState.value.selectCarNumberCountry

        router.navigateTo(
            CountryListScreen(
                country = selectedCountry,
                countries = carNumberCountries,
                needShowingCharacters = false,
                tag = "CAR_NUMBER_TYPE"
            )
        )
    }

    /**
     * Reads the full phone country list from the interactor on each call.
     */
    fun openCountryCodePicker() {
        val countries = dictionaryInteractor.getPhoneCountries().second
        val selectedCountry = uiState.value.selectedPhone

        router.navigateTo(
            CountryListScreen(
                country = selectedCountry,
                countries = countries,
                tag = "COUNTRY_CODE_PHONE",
            )
        )
    }

    /**
     * The session is cleared and invalidated only after resetSettings succeeds. On failure it is
     * left intact and the error is reported.
     */
    fun deleteAccount() {
        viewModelScope.launch {
            runCatching {
                settingsInteractor.resetSettings()
            }.onFailure { error ->
                error.handleErrorMessage(DeleteAccountErrorReporter(this@ProfileDataViewModel))
            }.onSuccess {
                session.clearStorages()
                session.invalidate()
            }
        }
    }

    fun goBack() {
        tabRouter.exit()
    }

    /**
     * Unsaved edits, tracked by isUserDataChanged, trigger the caller's dialog instead of leaving.
     */
    fun onBackPressed(showExitDialog: () -> Unit) {
        if (uiState.value.isUserDataChanged) {
            showExitDialog()
        } else {
            goBack()
        }
    }

    fun openCountryPicker() {
        val countries = dictionaryInteractor.getDefaultCountries().second
        val selectedCountry = uiState.value.driverCountry

        router.navigateTo(
            CountryListScreen(
                country = selectedCountry,
                countries = countries,
                tag = "COUNTRY_TAG",
            )
        )
    }

    fun updateData() {
        viewModelScope.launch {
            // The phone stays null if either the typed number or the selected phone country is
            // missing.
            val userPhone = uiState.value.userData?.phoneNumber?.let { phone ->
                uiState.value.selectedPhone?.let { country ->
                    formatPhone(
                        code = phone,
                        phone = country
                    )
                }
            }

            val contact = UserContact(
                email = state.value.userData?.email,
                phone = userPhone,
                country = state.value.driverCountry?.code,
                lang = state.value.userData?.lang
            )

            val driver = UserInfo(
                nickname = state.value.userData?.userName,
                position = state.value.userData?.position,
                bid = state.value.userData?.bid?.toFloat(),
                percentCost = state.value.userData?.percentCost?.toFloat(),
            )

            // When carTypeNumber is null, the nullable toString call yields the text "null".
            val car = CarNumber(
                carNumber = state.value.userData?.carNumber,
                carNumberType = state.value.carTypeNumber?.type.toString()
            )

            val params = DriverProfile(contact, driver, car)

            // The update result is discarded and replaced by a fresh getUser().first(), so onNext
            // receives the reloaded user.
            subscribeIoHandlerError(
                flow = settingsInteractor.updateUserData(params)
                    .map { settingsInteractor.getUser().first() }
                    .onStart {
                        launchMain {
                            showLoading()
                        }
                    }
                    .catch {
                        // Hides loading and rethrows so the error still reaches onError.
                        launchMain {
                            hideLoading()
                        }
                        throw it
                    },
                onNext = { updateData ->
                    launchMain {
                        // Only drivers have stateArgs refreshed with the reloaded user, and both
                        // branches end in dialog().
                        if (this@ProfileDataViewModel.uiState.value.role == Role.Driver) {
                            hideLoading()
                            stateArgs.userData = updateData
                            sendEvent(ProfileDataState.SuccessUpdateData)
                        } else {
                           dialog()
                        }
                    }
                },
                onError = { throwable ->
                    throwable.handleErrorMessage(::updateDataErrorReporter)
                    launchMain {
                        hideLoading()
                    }
                    handleFieldErrors(throwable)
                }
            )
        }
    }

    private fun showLoading() = state.update { it.copy(isLoading = true) }

    private fun hideLoading() = state.update { it.copy(isLoading = false) }

    /** The save's SuccessUpdateData reaches the saved data's readers as dialog() sends them. */
    private suspend fun sendEvent(event: ProfileDataState) =
        if (event == ProfileDataState.SuccessUpdateData) dialog() else eventChannel.send(event)

    /** The data was saved: Settings reloads the user (NoOpCallback on the bus), the screen shows its saved popup. */
    private suspend fun dialog() {
        hideLoading()
        // With the flag cleared, a later back press exits without the unsaved-changes dialog.
        state.update { it.copy(isUserDataChanged = false) }
        eventBus.send(NoOpCallback())
        eventChannel.send(ProfileDataState.Initial)
    }

    /**
     * Passed as a function reference to handleErrorMessage in updateData.
     */
    private fun updateDataErrorReporter(error: String) = reportError(error)

    private fun reportError(error: String) {
        // Shows the error text as the toolbar title through the effect channel.
        launchMain { effectChannel.send(ToolbarConfig.ToolbarConfigBuilder(ToolbarTitle.Text(error))) }
    }

    /**
     * The flag given here is written into isUserDataChanged, not into isLoading.
     */
    fun setLoading(loading: Boolean) {
        state.update {
            uiState.value
                .copy(isUserDataChanged = loading)
        }
    }

    fun updateField(fieldName: Field, text: String) {
        state.update { currentState ->
            currentState.copy(
                userData = currentState.userData?.copy(
                    userName = if (fieldName == Field.USERNAME) text else currentState.userData.userName.toFormattedFullName(),
                    phoneNumber = if (fieldName == Field.PHONE_NUMBER) text else currentState.phoneDigits,
                    email = if (fieldName == Field.EMAIL) text else currentState.userData.email,
                    position = if (fieldName == Field.POSITION) text else currentState.userData.position,
                    carNumber = if (fieldName == Field.CAR_NUMBER) text else currentState.userData.carNumber
                )
            )
        }
    }
}
