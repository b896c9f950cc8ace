/*
 * Maps each country list kind to its query type string.
 */
package ru.telvolin.i_dictionary.data

enum class CountryType(val type: String) {
    DEFAULT("country"),
    PHONE("phone")
}
