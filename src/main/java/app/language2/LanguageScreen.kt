/*
 * Opens LanguageActivity with the current language and the list of languages as intent extras. The
 * secondary constructor rebuilds the same screen from a SavedStateHandle holding those keys.
 */
package app.language2

import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.androidx.ActivityScreen
import ru.telvolin.base_feature.base.ui.getRequired
import ru.telvolin.domain.country.Country
import ru.telvolin.f_settings.language.LanguageActivity

class LanguageScreen(
  val currentLanguage: Country?,
  val languageList: List<Country>
) : ActivityScreen {

  override fun createIntent(context: Context): Intent =
    Intent(context, LanguageActivity::class.java).apply {
      putExtra(CURRENT_LANGUAGE_KEY, currentLanguage)
      // The list is copied into an ArrayList because the List interface is not Serializable and so
      // cannot be passed to putExtra.
      putExtra(LANGUAGE_LIST_KEY, ArrayList(languageList))
    }

  /**
   * The current language may be absent and then becomes null, while the list is read through
   * getRequired.
   */
  constructor(savedStateHandle: SavedStateHandle) : this(
    savedStateHandle.get<Country>(CURRENT_LANGUAGE_KEY),
    savedStateHandle.getRequired(LANGUAGE_LIST_KEY)
  )

  companion object {
    const val CURRENT_LANGUAGE_KEY = "CURRENT_LANGUAGE_KEY"
    private const val LANGUAGE_LIST_KEY = "LANGUAGE_LIST_KEY"
  }
}
