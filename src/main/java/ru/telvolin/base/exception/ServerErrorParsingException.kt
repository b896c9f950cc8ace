/*
 * Copies the cause's message, if it has one, into httpMessage and stores the given code as
 * httpCode.
 */
package ru.telvolin.base.exception

class ServerErrorParsingException(cause: Throwable, code: Int) :
    HttpProtocolException(
        httpMessage = cause.message.orEmpty(),
        httpCode = code
    )
