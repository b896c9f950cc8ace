/*
 * Maps each Language value to a label resource id and to a flag icon resource id, using two when
 * expressions that list every entry.
 */
package localization

import resources.LanguageIconResIds
import resources.LanguageResIds
import ru.telvolin.domain.language.Language

/**
 * Получить ресурс наименования языка по его типу.
 */
fun ru.telvolin.domain.language.Language.languageLabelRes(): Int {
	// This when has no else branch, so adding a Language entry stops compilation here until a
	// label is mapped.
	return when (this) {
		Language.ARMENIAN -> LanguageResIds.armenian
		Language.DEUTSCHE -> LanguageResIds.deutsche
		Language.ENGLISH -> LanguageResIds.english
		Language.GEORGIAN -> LanguageResIds.georgian
		Language.KAZAKH -> LanguageResIds.kazakh
		Language.KYRGYZ -> LanguageResIds.kyrgyz
		Language.RUSSIAN -> LanguageResIds.russian
		Language.TAJIK -> LanguageResIds.tajik
		Language.TURKISH -> LanguageResIds.turkish
		Language.UZBEKISTAN -> LanguageResIds.uzbekistan
		Language.ARAB -> LanguageResIds.arab
	}
}

/**
 * Получить ресурс иконки для флага языка по его типу.
 */
fun ru.telvolin.domain.language.Language.languageIconRes(): Int {
	// As with the labels, a new Language entry must get an icon here before the code compiles.
	return when (this) {
		Language.ARMENIAN -> LanguageIconResIds.armenian
		Language.DEUTSCHE -> LanguageIconResIds.deutsche
		Language.ENGLISH -> LanguageIconResIds.english
		Language.GEORGIAN -> LanguageIconResIds.georgian
		Language.KAZAKH -> LanguageIconResIds.kazakh
		Language.KYRGYZ -> LanguageIconResIds.kyrgyz
		Language.RUSSIAN -> LanguageIconResIds.russian
		Language.TAJIK -> LanguageIconResIds.tajik
		Language.TURKISH -> LanguageIconResIds.turkish
		Language.UZBEKISTAN -> LanguageIconResIds.uzbekistan
		Language.ARAB -> LanguageIconResIds.arab
	}
}
