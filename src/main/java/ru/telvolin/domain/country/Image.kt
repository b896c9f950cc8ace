package ru.telvolin.domain.country

import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * A country's flag: a drawable of the app or a picture at a URL.
 */
sealed class Image : Serializable {

    data class Resource(@DrawableRes val resId: Int) : Image()

    data class Link(val url: String) : Image()
}
