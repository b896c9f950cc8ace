/*
 * Lists app languages, each pairing a language code with a region, and derives a Locale and a
 * network tag.
 */
package ru.telvolin.domain.language

import java.util.Locale

enum class Language(val code: String, val country: String) {

    RUSSIAN("ru", "RU"),
    ENGLISH("en", "GB"),
    DEUTSCHE("de", "DE"),
    ARMENIAN("hy", "AM"),
    TURKISH("tr", "TR"),
    KAZAKH("kk", "KZ"),
    UZBEKISTAN("uz", "UZ"),
    GEORGIAN("ka", "GE"),
    KYRGYZ("ky", "KG"),
    TAJIK("tg", "TJ"),
    ARAB("ar", "");

    /**
     * Uses only the language code and builds a new Locale on each read.
     */
    val locale: Locale
        get() = Locale(code)

    /**
     * For example ENGLISH gives "en-GB", while ARAB, with an empty region, gives just "ar".
     */
    val networkLocale: String
        get() = if (country.isEmpty())
            code
        else
            "$code-$country"

    companion object {
        /**
         * Returns null when no code matches.
         */
        fun findByCode(code: String): Language? =
            values().firstOrNull { it.code == code }
    }

}
