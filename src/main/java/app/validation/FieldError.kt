package app.validation

/**
 * One field's validation error from a 422 answer.
 */
class FieldError(val fieldName: String, val validationMessage: String)
