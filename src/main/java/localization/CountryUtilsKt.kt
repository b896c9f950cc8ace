package localization

import resources.LanguageResIds
import ru.telvolin.domain.car.CarTypeNumber
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.country.Image
import ru.telvolin.domain.language.Language

/**
 * Получить страну по умолчанию
 */
fun defaultCountry() = Country.Default("", "", Image.Resource(LanguageResIds.defaultCountry))

/**
 * Получить [CarTypeNumber] к которому относится страна [this].
 */
fun Country.carTypeNumber() =
	if (this.code == Language.RUSSIAN.country) CarTypeNumber.RUSSIA_NUMBER
	else CarTypeNumber.OTHER_NUMBER
