package ru.telvolin.i_network.response

/**
 * Error body of a failed call: {"message": "..."}.
 */
class ErrorResponse(val message: String?)
