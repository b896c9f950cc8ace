package authscreens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.f_auth.screen.language.LanguageSelectionFragment

/**
 * First screen of sign-in: the language selection.
 */
class StartScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment = LanguageSelectionFragment()
}
