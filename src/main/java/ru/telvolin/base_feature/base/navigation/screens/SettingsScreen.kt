/*
 * Describes a cross-feature fragment screen that points at the settings fragment by its fully
 * qualified class name string.
 */
package ru.telvolin.base_feature.base.navigation.screens

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class SettingsScreen : CrossFeatureFragmentScreen {

    override fun getClassName(): String {
        return "ru.telvolin.f_settings.main.SettingsFragment"
    }
}
