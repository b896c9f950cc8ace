/*
 * Concrete HttpProtocolException that passes message and code positionally as httpMessage and
 * httpCode.
 */
package ru.telvolin.base.exception

class OtherHttpException(
    message: String,
    code: Int
): HttpProtocolException(message, code)
