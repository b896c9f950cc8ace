/*
 * Stores the chosen Language's code in private preferences and reads it back, also setting the JVM
 * default Locale whenever one is set.
 */
package app.language

import android.content.SharedPreferences
import java.util.Locale
import ru.telvolin.domain.language.Language

class LanguageStore(private val privatePrefs: SharedPreferences) {

    fun getLanguage2(): Language {
        // If no Language matches the stored code, the device locale's language is tried, then
        // ENGLISH.
        return Language.findByCode(privatePrefs.getString("locale", "").orEmpty())
            ?: Language.findByCode(Locale.getDefault().language)
            ?: Language.ENGLISH
    }

    fun setLanguage(value: Language) {
        Locale.setDefault(value.locale)
        privatePrefs.edit().putString("locale", value.code).apply()
    }
}
