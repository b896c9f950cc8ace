/*
 * Fragment screen rather than an activity route, despite the controller name; it overrides only
 * the target class name.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class MyOrderControllerRoute : CrossFeatureFragmentScreen {

    override fun getClassName(): String {
        return "ru.telvolin.features.MyOrderController"
    }
}
