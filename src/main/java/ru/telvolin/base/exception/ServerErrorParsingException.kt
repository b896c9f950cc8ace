package ru.telvolin.base.exception

import app.utils.ExpiresFormatter

/**
 * Copies only the cause's message through stringOrEmpty. The throwable itself is not attached.
 */
class ServerErrorParsingException(cause: Throwable, code: Int) :
    HttpProtocolException(
        httpMessage = ExpiresFormatter.stringOrEmpty(cause.message),
        httpCode = code
    )
