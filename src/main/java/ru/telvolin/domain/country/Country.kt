/*
 * Models a country as a sealed, serializable type with two variants sharing code, name and an
 * optional flag.
 */
package ru.telvolin.domain.country

import java.io.Serializable

sealed interface Country : Serializable {

    val code: String
    val name: String
    val flag: Image?

    data class Default(
        override val code: String,
        override val name: String,
        override val flag: Image?
    ) : Country

    /**
     * Adds the phone code, a symbol count and an input mask.
     */
    data class Phone(
        override val code: String,
        override val name: String,
        override val flag: Image?,
        val countSymbols: Int,
        val codePhone: String,
        val mask: String
    ) : Country

}
