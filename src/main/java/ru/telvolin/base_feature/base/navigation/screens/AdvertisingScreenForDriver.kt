/*
 * Like AdvertisingScreen, but it resolves to the class name of the driver variant's fragment.
 */
package ru.telvolin.base_feature.base.navigation.screens

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class AdvertisingScreenForDriver : CrossFeatureFragmentScreen {
    override fun getClassName(): String = "ru.telvolin.f_advertising.advertising.AdvertisingFragmentForDriver"
}
