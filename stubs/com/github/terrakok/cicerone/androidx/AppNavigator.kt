// Stand-in for Cicerone's androidx screens and navigator (see ../Cicerone.kt): activity screens
// start an Activity, fragment screens replace the container's fragment on the back stack.
package com.github.terrakok.cicerone.androidx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen

interface ActivityScreen : Screen {
    fun createIntent(context: Context): Intent
    val startActivityOptions: Bundle? get() = null
}

interface FragmentScreen : Screen {
    fun createFragment(factory: FragmentFactory): Fragment
    val clearContainer: Boolean get() = true
}

open class AppNavigator @JvmOverloads constructor(
    protected val activity: FragmentActivity,
    protected val containerId: Int,
    protected val fragmentManager: FragmentManager = activity.supportFragmentManager,
    protected val fragmentFactory: FragmentFactory = fragmentManager.fragmentFactory
) : Navigator {

    override fun applyCommands(commands: Array<out Command>) {
        fragmentManager.executePendingTransactions()
        for (command in commands) applyCommand(command)
    }

    protected open fun applyCommand(command: Command) {
        when (command) {
            is Forward -> forward(command.screen, addToBackStack = true)
            is Replace -> {
                if (command.screen is FragmentScreen && fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStack()
                    forward(command.screen, addToBackStack = true)
                } else {
                    forward(command.screen, addToBackStack = false)
                    if (command.screen is ActivityScreen) activity.finish()
                }
            }
            is BackTo -> {
                if (command.screen == null) {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    fragmentManager.popBackStack(command.screen.screenKey, 0)
                }
            }
            is Back -> {
                if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStack() else activityBack()
            }
        }
    }

    protected open fun activityBack() {
        activity.finish()
    }

    private fun forward(screen: Screen, addToBackStack: Boolean) {
        when (screen) {
            is ActivityScreen -> activity.startActivity(screen.createIntent(activity), screen.startActivityOptions)
            is FragmentScreen -> {
                val fragment = screen.createFragment(fragmentFactory)
                val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
                transaction.replace(containerId, fragment, screen.screenKey)
                if (addToBackStack && fragmentManager.findFragmentById(containerId) != null) {
                    transaction.addToBackStack(screen.screenKey)
                }
                transaction.commit()
            }
        }
    }
}
