package ru.telvolin.cf_countries.event

import db.Event
import ru.telvolin.domain.country.Country

/**
 * A country picked in the country picker; [tag] names the field of the screen that asked for it.
 */
class ClickCountryEvent(val country: Country, val tag: String) : Event
