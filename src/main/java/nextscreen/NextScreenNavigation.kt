package nextscreen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersFragment

/**
 * Sign-in of clients and partners by login and password.
 */
class NextScreenNavigation : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment = AuthForClientsAndPartnersFragment()
}
