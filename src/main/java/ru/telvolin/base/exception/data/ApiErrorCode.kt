/*
 * Maps named API error cases to integer codes; VALIDATION_CODE is 422, which ValidationException
 * uses.
 */
package ru.telvolin.base.exception.data

enum class ApiErrorCode(val code: Int) {
    VALIDATION_CODE(422)
}
