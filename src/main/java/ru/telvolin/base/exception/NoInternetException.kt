/*
 * Subtype of IOException, so code that catches NetworkException does not catch it.
 */
package ru.telvolin.base.exception

import java.io.IOException

class NoInternetException : IOException()
