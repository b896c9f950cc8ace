/*
 * Supplies a Cicerone navigation screen whose createFragment ignores the given FragmentFactory and
 * builds a new AboutAppFragment on every call.
 */
package about.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ru.telvolin.f_settings.about.AboutAppFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class AboutAppFragmentFactory : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): Fragment =
        AboutAppFragment()
}
