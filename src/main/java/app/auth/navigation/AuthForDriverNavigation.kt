/*
 * Cicerone screen for the driver login; it ignores the given factory and creates a new fragment
 * directly.
 */
package app.auth.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.f_auth.screen.driver.AuthForDriverFragment

class AuthForDriverNavigation : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment = AuthForDriverFragment()
}
