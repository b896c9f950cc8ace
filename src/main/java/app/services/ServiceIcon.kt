/*
 * Holds a service tile's optional target Screen, two heights, two screen flags and Int values for
 * background, image and text.
 */
package app.services

import com.github.terrakok.cicerone.Screen

data class ServiceIcon(
    override val screen: Screen?,
    val heightLayout: Int,
    val heightImage: Int,

    val isTwoScreen: Boolean,
    val isThirdScreen: Boolean,
    val background: Int,
    override val image: Int,
    override val text: Int
) : services.ServiceItem()
