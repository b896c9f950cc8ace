/*
 * Plain Exception subclass with no message, cause or fields of its own.
 */
package ru.telvolin.base.exception

class NeedUpdateAppException : Exception()
