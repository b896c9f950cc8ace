/*
 * Opens the private "LanguageInfo" preferences file and wraps it in a LanguageStore; the first
 * result is meant to feed the second.
 */
package app.language.di

import android.content.Context
import android.content.SharedPreferences
import app.language.LanguageStore

internal class LanguageStoreModule {

  fun getLanguagePreferences(appContext: Context): SharedPreferences {
    return appContext.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE)
  }

  fun createLanguageStore(privatePrefs: SharedPreferences): LanguageStore = LanguageStore(
      privatePrefs = privatePrefs
  )
}
