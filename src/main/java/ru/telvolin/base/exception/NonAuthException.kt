/*
 * NetworkException that the response classes throw when the error field equals 1.
 */
package ru.telvolin.base.exception

class NonAuthException : NetworkException()
