/*
 * Maps string keys to Field constants for lookup by key.
 */
package ru.telvolin.f_settings

enum class Field(val stringValue: String) {
    USERNAME("name"),
    EMAIL("email"),
    CAR_NUMBER("car_number"),
    POSITION(""),
    PHONE_NUMBER("phone"),
    UNKNOWN("unknown");

    companion object {
        fun fromStringValue(stringValue: String): Field {
            // The first match wins, and any key that no constant carries yields UNKNOWN instead of
            // throwing.
            return values().firstOrNull { it.stringValue == stringValue } ?: UNKNOWN
        }
    }
}
