/*
 * Open, unchecked base class extended by NonAuthException and HttpProtocolException.
 */
package ru.telvolin.base.exception

open class NetworkException : RuntimeException()
