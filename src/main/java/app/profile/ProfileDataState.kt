package app.profile

import mvi.ViewEvent

/** What the profile data screen is told: the data was saved (Initial shows the saved popup). */
sealed class ProfileDataState : ViewEvent {
    object Initial : ProfileDataState()
    object SuccessUpdateData : ProfileDataState()
}
