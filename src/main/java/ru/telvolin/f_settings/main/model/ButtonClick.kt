/*
 * Maps each of the three settings buttons to a title resource, a background resource and a text
 * resource, read through btnName, backgroundResId and textColor. UpdateData and SignOut share one
 * background and text value, while Delete uses its own delete variants.
 */
package ru.telvolin.f_settings.main.model

import app.resources.AboutAppStrings
import app.resources.AboutAppTitles
import app.resources.ResourceIds

enum class ButtonClick(val btnName: Int, val backgroundResId: Int, val textColor: Int) {
    UpdateData(
        btnName = AboutAppTitles.updateData,
        backgroundResId = AboutAppStrings.buttonBackground,
        textColor = ResourceIds.buttonText
    ),
    SignOut(
        btnName = AboutAppTitles.signOut,
        backgroundResId = AboutAppStrings.buttonBackground,
        textColor = ResourceIds.buttonText
    ),
    Delete(
        btnName = AboutAppTitles.delete,
        backgroundResId = AboutAppStrings.deleteButtonBackground,
        textColor = ResourceIds.deleteButtonText
    )
}
