package language

import mvi.ViewEvent

/** What the language screen asks of its activity. */
sealed class LanguageViewEvent : ViewEvent {
    /** Ask the user to confirm the language change. */
    object ConfirmLanguageChange : LanguageViewEvent()
}
