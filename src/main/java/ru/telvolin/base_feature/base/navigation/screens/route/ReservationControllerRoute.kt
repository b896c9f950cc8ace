/*
 * Activity route for the driver reservation controller that adds no intent extras and overrides
 * just the class name.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class ReservationControllerRoute : CrossFeatureActivityScreen {

    override fun getClassName(): String {
        return "ru.telvolin.features.driver.ReservationController"
    }
}
