package about.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ru.telvolin.f_settings.about.AboutAppFragment
import navigation.FragmentProvider

class AboutAppFragmentFactory : FragmentProvider {

    /**
     * Ignores the given FragmentFactory and always builds a new AboutAppFragment directly.
     */
    override fun createFragment(factory: FragmentFactory): Fragment =
        AboutAppFragment()
}
