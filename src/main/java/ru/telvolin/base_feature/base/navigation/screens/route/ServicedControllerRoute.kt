/*
 * Fragment screen for the client serviced controller that overrides just the target class name,
 * with no bundle override.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class ServicedControllerRoute : CrossFeatureFragmentScreen {

    override fun getClassName(): String {
        return "ru.telvolin.features.client.ServicedController"
    }
}
