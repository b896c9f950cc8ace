package app.social

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ru.telvolin.f_advertising.social.SocialFragment
import t2.d_2

class SocialFragmentFactory : d_2 {

    /**
     * The factory argument is ignored. Each call returns a new SocialFragment.
     */
    override fun a(factory: FragmentFactory): Fragment {
        return SocialFragment()
    }
}
