/*
 * Cross-feature fragment screen for the tools fragment, named by its fully qualified class name
 * string.
 */
package ru.telvolin.base_feature.base.navigation.screens

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class ToolsScreen : CrossFeatureFragmentScreen {

    override fun getClassName(): String {
        return "ru.telvolin.f_tools.ToolsScreenFragment"
    }
}
