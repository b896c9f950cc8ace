/*
 * Events for the language selection screen, declaring a single Default event.
 */
package app.language4

import mvi.ViewEvent

interface LanguageAction : ViewEvent {

    object Default: LanguageAction
}
