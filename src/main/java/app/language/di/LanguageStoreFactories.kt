package app.language.di

import android.content.Context
import android.content.SharedPreferences

internal object LanguagePreferencesFactory {
    @JvmStatic
    fun provide(module: LanguageStoreModule, context: Context) = module.getLanguagePreferences(context)
}

internal object LanguageStoreFactory {
    @JvmStatic
    fun provide(module: LanguageStoreModule, prefs: SharedPreferences) = module.createLanguageStore(prefs)
}
