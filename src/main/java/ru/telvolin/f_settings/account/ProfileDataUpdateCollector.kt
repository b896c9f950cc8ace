/*
 * Applies a profile update to the profile screen state and then notifies listeners. The first
 * UserDataInfo of the pair supplies the new values. The state flow is changed in one atomic
 * update, and only after that are events sent on the event bus and the event channel. Observers
 * reacting to those events therefore already see the saving state.
 */
package ru.telvolin.f_settings.account

import callback.NoOpCallback
import app.flag.FlagHolder
import kotlinx.coroutines.flow.update
import app.prefs.getUserPhotoOrLogo
import app.profile.ProfileDataState
import ru.telvolin.domain.settings.UserDataInfo

internal class ProfileDataUpdateCollector(
    private val model: ProfileDataViewModel
) {
    suspend operator fun invoke(pair: Pair<UserDataInfo, UserDataInfo>) {
        val data = pair.first
        // update may run the lambda more than once under contention, so userData is read fresh
        // each time. When no name is present, userDataInfo becomes null.
        model.createUiStateFlow().update {
            val userData = it.userData
            // User data is only rebuilt when the current state already holds a name
            val userDataInfo = userData?.name?.let { name ->
                data.copy(
                    name = name,
                    avatarUrl = getUserPhotoOrLogo(model.userStorage),
                    countryCode = model.userStorage.countryCode,
                    phoneNumber = userData.phoneNumber
                )
            }
            // Marks a save as in progress: the country list is emptied, the email save field is
            // hidden and exit is disabled.
            it.copy(
                userDataInfo = userDataInfo,
                phoneCountry = model.findPhoneCountryFor(data.flagNumber),
                countryList = ArrayList(),
                isLoadingSave = true,
                isSaveEmailFieldVisible = false,
                isExitEnabled = false
            )
        }
        // These sends suspend, so invoke must be called from a coroutine.
        model.eventBus.send(FlagHolder(true))
        model.eventBus.send(NoOpCallback())
        model.eventChannel.send(ProfileDataState.Initial)
    }
}
