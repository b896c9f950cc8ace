/*
 * Forwards profile update failures to the view model's field-error handling.
 */
package ru.telvolin.f_settings.account

internal class ProfileDataUpdateErrorHandler(private val model: ProfileDataViewModel) {
    fun handleError(error: Throwable) {
        model.handleFieldErrors(error)
    }
}
