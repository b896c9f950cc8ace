package args

import androidx.lifecycle.SavedStateHandle
import email.EditEmailScreen
import ru.telvolin.domain.settings.UserDataInfo

/** The profile data screen's argument (EditEmailScreen): the user's data, kept in the saved state. */
class StateArgs(private val savedStateHandle: SavedStateHandle) {
    var userData: UserDataInfo
        get() = savedStateHandle.get<UserDataInfo>(EditEmailScreen.USER_DATA_KEY) ?: UserDataInfo()
        set(value) = savedStateHandle.set(EditEmailScreen.USER_DATA_KEY, value)
}
