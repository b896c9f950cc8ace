/*
 * Turns each Language into its fixed position in the selection list; the exhaustive when must get
 * a number for any new value.
 */
package ru.telvolin.f_auth.screen.language

import ru.telvolin.domain.language.Language

// Position of the language in the selection list.
fun Language.toLanguageIndex(): Int {
    return when (this) {
        Language.RUSSIAN -> 0
        // The numbers, not the order of these branches, set the list order.
        Language.ARMENIAN -> 3
        Language.ENGLISH -> 1
        Language.DEUTSCHE -> 2
        Language.KAZAKH -> 4
        Language.KYRGYZ -> 5
        Language.TAJIK -> 7
        Language.TURKISH -> 6
        Language.GEORGIAN -> 8
        Language.UZBEKISTAN -> 9
        Language.ARAB -> 10
    }
}
