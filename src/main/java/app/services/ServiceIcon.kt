package app.services

import app.screens.ServiceScreen

/**
 * Equality, hashCode and copy() cover all nine constructor fields; screen may be null.
 */
data class ServiceIcon(
    override val screen: ServiceScreen?,
    val heightLayout: Int,
    val heightImage: Int,

    val isTwoScreen: Boolean,
    val isThirdScreen: Boolean,
    val background: Int,
    override val image: Int,
    override val text: Int
) : BaseMviFragment()
