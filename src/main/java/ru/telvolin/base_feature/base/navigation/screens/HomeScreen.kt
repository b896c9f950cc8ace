/*
 * A fragment screen that resolves to the MainScreenFragment class name under f_home.
 */
package ru.telvolin.base_feature.base.navigation.screens

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class HomeScreen : CrossFeatureFragmentScreen {
    override fun getClassName(): String = "ru.telvolin.f_home.MainScreenFragment"
}
