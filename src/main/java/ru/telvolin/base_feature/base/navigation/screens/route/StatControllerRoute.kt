/*
 * Describes a cross-feature fragment screen by its target's class name string. The bundle,
 * back-stack flag, fragment creation through the given FragmentFactory and screen tag all defer to
 * the interface defaults.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class StatControllerRoute : CrossFeatureFragmentScreen {

    /**
     * Declared nullable, unlike the activity routes, though it always returns a non-null string.
     */
    override fun getClassName(): String? = "ru.telvolin.features.StatController"
    override fun getBundle(): Bundle? = super.getBundle()
    override fun isAddToBackStack(): Boolean = super.isAddToBackStack()

    override fun createFragment(fragmentFactory: FragmentFactory): Fragment =
        super.createFragment(fragmentFactory)

    override fun getScreenTag(): String? =
        super.getScreenTag()
}
