package ru.telvolin.i_network.response

import app.validation.FieldError

/**
 * One entry of a 422 body: [{"field": "phone", "message": "..."}].
 */
class ValidationResponse(val field: String?, val message: String?) {
    fun toFieldError(): FieldError? = field?.let { FieldError(it, message.orEmpty()) }
}
