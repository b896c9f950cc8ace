/*
 * Exception with no message, thrown by the response classes for error codes other than 0 or 1 and
 * for a missing result.
 */
package ru.telvolin.base.exception

class ItsDefaultMessageError : Exception()
