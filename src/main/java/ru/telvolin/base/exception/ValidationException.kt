/*
 * Carries per-field validation errors, with httpCode fixed to ApiErrorCode.VALIDATION_CODE and
 * httpMessage left at its default.
 */
package ru.telvolin.base.exception

import app.validation.FieldError
import ru.telvolin.base.exception.data.ApiErrorCode

class ValidationException(
    val validationList: List<FieldError>,
): HttpProtocolException(
    httpCode = ApiErrorCode.VALIDATION_CODE.code
)
