/*
 * Activity route for the feedback list controller, adding no extras and overriding just the class
 * name.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class MyFeedbackControllerRoute : CrossFeatureActivityScreen {

    override fun getClassName(): String {
        return "ru.telvolin.features.MyFeedbackController"
    }
}
