/*
 * A fragment screen that points reflection-based creation at the advertising fragment class name.
 */
package ru.telvolin.base_feature.base.navigation.screens

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class AdvertisingScreen : CrossFeatureFragmentScreen {
    override fun getClassName(): String = "ru.telvolin.f_advertising.advertising.AdvertisingFragment"
}
