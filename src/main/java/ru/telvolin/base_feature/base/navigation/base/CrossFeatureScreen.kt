/*
 * Common contract for screens identified by a class-name string. Serializable lets a screen travel
 * in intent extras as NEXT_SCREEN_KEY.
 */
package ru.telvolin.base_feature.base.navigation.base

import android.os.Bundle
import java.io.Serializable
import com.github.terrakok.cicerone.Screen

interface CrossFeatureScreen : Screen, Serializable {
    fun getClassName(): String?

    fun getBundle(): Bundle? = null

    fun getScreenTag(): String? = null

    fun isAddToBackStack(): Boolean = true
}
