/*
 * The error kinds that InitializationScreen carries under ERROR_TYPE_KEY.
 */
package ru.telvolin.base_feature.base.navigation.screens

enum class ErrorType {
    NO_INTERNET,
    NEED_UPDATE_APP,
    DEFAULT
}
