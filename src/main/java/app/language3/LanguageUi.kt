/*
 * Holds one language for display: its name string, flag drawable, selection state and a priority
 * value.
 */
package app.language3

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.telvolin.domain.language.Language

data class LanguageUi(
    val language: Language,
    @StringRes val languageRes: Int,
    @DrawableRes val countryFlagRes: Int,
    val isSelected: Boolean,
    val priority: Int
)
