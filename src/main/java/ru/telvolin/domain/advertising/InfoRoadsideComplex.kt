/*
 * Holds display data for a roadside facility in nullable fields, so any value may be missing, and
 * is Serializable so it can be passed as one object.
 */
package ru.telvolin.domain.advertising

import java.io.Serializable

/**
 * Rate is a Double while other scalars are strings; lists default to empty but may still be null.
 */
data class InfoRoadsideComplex(
    val nameObj: String? = null,
    val geoLat: String? = null,
    val geoLon: String? = null,
    val kilometer: String? = null,
    val road: String? = null,
    val rateCount: String? = null,
    val rate: Double? = null,
    val photoUrls: List<String>? = emptyList(),
    val propertiesPrice: List<String>? = emptyList(),
    val propertiesId: List<Int>? = emptyList(),
    val propertiesImg: List<String>? = emptyList()
) : Serializable
