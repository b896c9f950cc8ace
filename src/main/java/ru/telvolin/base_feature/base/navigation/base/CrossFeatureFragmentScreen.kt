/*
 * Creates a fragment by reflection from the screen's class name and attaches the screen's bundle
 * as its arguments.
 */
package ru.telvolin.base_feature.base.navigation.base

import android.os.Bundle
import com.github.terrakok.cicerone.androidx.FragmentScreen
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

interface CrossFeatureFragmentScreen : CrossFeatureScreen, FragmentScreen {
    /**
     * This returns an empty bundle instead of the null default from CrossFeatureScreen, so
     * fragments get non-null arguments unless a screen overrides it.
     */
    override fun getBundle(): Bundle? = bundleOf()

    override fun createFragment(factory: FragmentFactory): Fragment {
        // newInstance needs a public no-argument constructor on the named fragment class.
        return (Class.forName(getClassName()!!).newInstance() as Fragment).apply {
            arguments = this@CrossFeatureFragmentScreen.getBundle()
        }
    }
}
