/*
 * Activity route for the archive controller that adds no intent extras and overrides just the
 * target class name.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class ArchiveControllerRoute : CrossFeatureActivityScreen {

    override fun getClassName(): String {
        return "ru.telvolin.features.ArchiveController"
    }
}
