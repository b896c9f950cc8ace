/*
 * Drives the settings screen by first building a UI state from stored preferences, then loading
 * the notification settings and the user profile together and merging them into that state. A
 * single load job is restarted on refresh, on the data action while nothing is loaded, and on
 * every NoOpCallback from the event bus. Toggling a notification's email flag sends an update and
 * swaps the returned item into the list, and load or update errors are sent as toolbar error
 * effects. The global router handles language selection and its result listener; the local router
 * opens about, email editing and the offline update.
 */
package ru.telvolin.f_settings.main

import android.content.Context
import androidx.lifecycle.viewModelScope
import about.fragment.AboutAppFragmentFactory
import app.driver.ValueWithId
import email.EditEmailScreen
import db.EventBus
import callback.NoOpCallback
import app.language.LanguageStore
import app.language2.LanguageScreen
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.ResultListenerHandler
import app.prefs.PrefsStore
import app.prefs.getUserPhotoOrLogo
import app.prefs.isPrimaryRole
import app.prefs.isSecondaryRole
import app.prefs.reset
import app.session.SessionStorage
import message.ToolbarConfig
import message.ToolbarTitle
import mvi.ViewEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import localization.languageIconRes
import localization.languageLabelRes
import ru.telvolin.base_feature.base.navigation.screens.InitializationScreen
import ru.telvolin.base_feature.base.ui.BaseFlowViewModel
import ru.telvolin.base_feature.base.ui.data.Tab
import ru.telvolin.base_feature.base.ui.launchMain
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.country.Image
import ru.telvolin.domain.language.Language
import ru.telvolin.domain.settings.UserDataInfo
import ru.telvolin.f_settings.main.model.ButtonClick
import ru.telvolin.i_settings.SettingsInteractor
import settings.SettingsUiState
import settings.notifications.SettingsNotification

class SettingsViewModel(
    private val context: Context,
    private val globalRouter: Router,
    private val router: Router,
    private val settingsInteractor: SettingsInteractor,
    private val languageStorage: LanguageStore,
    private val userStorage: PrefsStore,
    private val session: SessionStorage,
    private val eventBus: EventBus
) : BaseFlowViewModel<SettingsUiState, ViewEvent>() {

    /**
     * Assigned in init and handed to the base class through createUiStateFlow; every state change
     * in this class goes through update on it.
     */
    private val uiStateFlow: MutableStateFlow<SettingsUiState>

    override fun createUiStateFlow(): MutableStateFlow<SettingsUiState> = uiStateFlow

    /**
     * Holds the one load started by loadData; reloadData replaces it instead of adding a second
     * collector.
     */
    private var loadDataJob: Job

    /**
     * Handle for the language result listener; it is disposed before a new one is set and again in
     * onCleared.
     */
    private var resultSubscription: ResultListenerHandler? = null

    init {
        // The UpdateData button is offered to the primary role, or to the secondary role only when
        // select_object_visible is set; any other user gets SignOut alone.
        val actions = if (userStorage.isPrimaryRole() || (userStorage.isSecondaryRole() && userStorage.select_object_visible)) {
            listOf(ButtonClick.SignOut, ButtonClick.UpdateData)
        } else {
            listOf(ButtonClick.SignOut)
        }

        // Filled from preferences so the header can render before the network load finishes.
        uiStateFlow = MutableStateFlow(
            value = SettingsUiState(
                userData = UserDataInfo(
                    userName = userStorage.userInfoName,
                    companyName = userStorage.companyName,
                    userPhoto = userStorage.getUserPhotoOrLogo()
                ),
                button = actions,
                language = languageStorage.getLanguage2().languageLabelRes()
            )
        )

        // Started only after uiStateFlow is assigned, because the flow's onStart writes to it.
        loadDataJob = loadData()

        subscribeUserDataUpdatedEvent()
    }

    override fun onCleared() {
        resultSubscription?.dispose()
        super.onCleared()
    }

    /**
     * Cancelling a still-running load keeps an older result from overwriting the one requested
     * now.
     */
    private fun reloadData() {
        if (loadDataJob.isActive) {
            loadDataJob.cancel()
        }
        loadDataJob = loadData()
    }

    /**
     * combine emits a pair once both sources have emitted, then again whenever either emits.
     * onCompletion also runs on cancellation, so isLoading and isRefreshing are cleared however
     * the load ends. The Job returned by subscribeIoHandlerError is what loadDataJob stores.
     */
    private fun loadData() =
        settingsInteractor.getSettingsList().combine(flow = settingsInteractor.getUser()) { notifications, userInfo ->
            notifications to userInfo
        }
            .onStart { uiStateFlow.update { it.copy(isLoading = true) } }
            .onCompletion { uiStateFlow.update { it.copy(isLoading = false, isRefreshing = false) } }
            .let { flow -> subscribeIoHandlerError(
                flow = flow,
                onNext = { (notifications, userData) ->
                    val userPhotoUrl = userStorage.getUserPhotoOrLogo()
                    uiStateFlow.update {
                        // Company name and photo still come from preferences, not from the loaded
                        // user. Setting dataLoaded lets onDataAction open email editing.
                        it.copy(
                            data = notifications,
                            userData = UserDataInfo(
                                userName = userData.userName,
                                companyName = userStorage.companyName,
                                userPhoto = userPhotoUrl,
                                email = userData.email,
                                carNumber = userData.carNumber,
                                flagNumber = userData.flagNumber,
                                country = userData.country,
                                phoneNumber = userData.phoneNumber,
                                bid = userData.bid,
                                flag = userData.flag,
                                position = userData.position,
                                percentCost = userData.percentCost,
                            ),
                            dataLoaded = true,
                        )
                    }
                },
                onError = {
                    it.handleErrorMessage { error ->
                        launchMain {
                            // Error text is sent through effectChannel from a main-thread
                            // coroutine.
                            effectChannel.send(ToolbarConfig.Error(ToolbarTitle.Text(error)))
                        }
                    }
                }
            ) }

    /**
     * Each NoOpCallback marks the data as not loaded and restarts the load, so until it finishes,
     * onDataAction reloads instead of navigating.
     */
    private fun subscribeUserDataUpdatedEvent() {
        eventBus.events
            .filterIsInstance<NoOpCallback>()
            .onEach {
                uiStateFlow.update { it.copy(dataLoaded = false) }
                reloadData()
            }
            .launchIn(viewModelScope)
    }

    fun logout() {
        viewModelScope.launch {
            // Any failure of resetSettingsId is ignored, so session.invalidate still runs
            // afterwards.
            runCatching {
                settingsInteractor.resetSettingsId()
            }

            session.invalidate()
        }
    }

    fun openAbout() {
        router.navigateTo(AboutAppFragmentFactory())
    }

    fun showLanguages() {
        // Each Language becomes one selectable Country entry with a localized label and icon.
        val items = Language.values().map {
            val code = it.country
            Country.Default(
                code = code,
                name = context.getString(it.languageLabelRes()),
                flag = Image.Resource(it.languageIconRes())
            )
        }

        // Dropping the previous listener means repeated calls leave only one handler for the
        // result key.
        resultSubscription?.dispose()
        resultSubscription = globalRouter.setResultListener("UPDATE_LANGUAGE_RESULT_KEY") { data ->
            if (data is Country) {
                // Only a Country result is handled. Preferences are reset and the language saved
                // before the app restarts from InitializationScreen on the settings tab. first
                // picks the Language whose country equals the returned code and throws when none
                // matches.
                userStorage.reset()
                val language = Language.values().first { it.country == data.code }
                languageStorage.setLanguage(language)

                globalRouter.newRootScreen(InitializationScreen(tab = Tab.SETTINGS))
            }
        }

        // Stays null when the current language's country is not among the items.
        val initialValue = items.find { it.code == languageStorage.getLanguage2().country }

        globalRouter.navigateTo(LanguageScreen(initialValue, items))
    }

    fun onDataAction() {
        if (uiStateFlow.value.dataLoaded) {
            // With loaded data the current user data goes to the email editor; otherwise the
            // action triggers a new load.
            router.navigateTo(EditEmailScreen(uiState.value.userData))
        } else {
            reloadData()
        }
    }

    fun onRefresh() {
        // isRefreshing is cleared by loadData's onCompletion, not here.
        uiStateFlow.update { it.copy(isRefreshing = true) }
        reloadData()
    }

    fun updateEmailValue(updatedData: SettingsNotification) {
        viewModelScope.launch {
            val service = updatedData.id
            // Only the email flag is inverted; the push value is sent unchanged. Example: id 0,
            // multipleId 5, emailValue true gives ValueWithId(5, pushValue, "false"); with id 3
            // the first argument is null.
            val value = !updatedData.emailValue
            // multipleId is only sent along when service is 0
            val id = updatedData.multipleId.takeIf { service == 0 }
            val valueWithId = ValueWithId(id, updatedData.pushValue.toString(), value.toString())
            settingsInteractor
                .updateSettings(service, valueWithId)
                .onStart {
                    uiStateFlow.update { it.copy(isLoading = true) }
                    // onStart runs before the request is collected, so the request starts 300 ms
                    // after the loading flag is shown.
                    delay(300)
                }
                .onCompletion {
                    uiStateFlow.update { it.copy(isLoading = false) }
                }
                .let { flow -> subscribeIoHandlerError(
                    flow = flow,
                    onNext = { newData ->
                        uiStateFlow.update { state ->
                            state.copy(
                                data = state.data.map {
                                    // An entry is replaced only when both id and multipleId match
                                    // the toggled item; all others are kept as they were.
                                    if (it.multipleId == updatedData.multipleId && it.id == updatedData.id) {
                                        newData
                                    } else {
                                        it
                                    }
                                },
                            )
                        }
                    },
                    onError = {
                        it.handleErrorMessage { error ->
                            launchMain {
                                effectChannel.send(ToolbarConfig.Error(ToolbarTitle.Text(error)))
                            }
                        }
                    }
                ) }
        }
    }

    fun onOfflineUpdate() {
        // Replaces the local stack with an initialization screen that only refreshes offline data.
        router.newRootScreen(InitializationScreen(isOnlyNeedUpdateOfflineData = true))
    }
}
