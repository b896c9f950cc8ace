package app.auth.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import navigation.FragmentProvider
import ru.telvolin.f_auth.screen.driver.AuthForDriverFragment

class AuthForDriverNavigation : FragmentProvider {
    /**
     * Ignores the factory and creates the fragment through its no-arg constructor.
     */
    override fun createFragment(factory: FragmentFactory): Fragment = AuthForDriverFragment()
}
