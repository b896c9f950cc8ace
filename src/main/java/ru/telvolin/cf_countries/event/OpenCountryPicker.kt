package ru.telvolin.cf_countries.event

import db.Event

/**
 * Sent once a picked country is taken over: the open country picker closes on it.
 */
class OpenCountryPicker : Event
