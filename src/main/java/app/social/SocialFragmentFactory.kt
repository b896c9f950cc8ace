/*
 * Each createFragment call returns a new SocialFragment and ignores the FragmentFactory it is
 * given.
 */
package app.social

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ru.telvolin.f_advertising.social.SocialFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class SocialFragmentFactory : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): Fragment {
        return SocialFragment()
    }
}
