/*
 * A fragment screen that resolves to the loyalty fragment class name, with an empty bundle.
 */
package ru.telvolin.base_feature.base.navigation.screens

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class LoyaltyScreen : CrossFeatureFragmentScreen {
    override fun getClassName(): String = "ru.telvolin.f_loyalty.LoyaltyFragment"
}
