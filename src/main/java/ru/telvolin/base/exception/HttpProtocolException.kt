/*
 * Sealed, unchecked base for HTTP failures that carries httpMessage and httpCode; only this class
 * can read httpCode.
 */
package ru.telvolin.base.exception

sealed class HttpProtocolException(
    val httpMessage: String = "",
    private val httpCode: Int
): NetworkException()
