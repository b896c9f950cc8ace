package language

import mvi.UiState
import ru.telvolin.domain.country.Country

/** The language screen: the language picked and waiting for confirmation. */
data class LanguageUiState(val country: Country? = null) : UiState()
