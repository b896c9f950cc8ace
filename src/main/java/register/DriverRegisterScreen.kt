/*
 * Navigation screen for driver registration that carries a phone number. The number is put into
 * the fragment's arguments under one key. The secondary constructor reads it back from a
 * SavedStateHandle under that same key.
 */
package register

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.f_auth.screen.register.DriverRegisterFragment

class DriverRegisterScreen(
    val phone: String
) : FragmentScreen {

    private companion object {
        private const val KEY_PHONE_NUMBER = "PHONE_NUMBER_KEY"
    }

    /**
     * requireNotNull throws IllegalArgumentException when the handle has no phone value.
     */
    constructor(handle: SavedStateHandle) : this(
        phone = requireNotNull(handle.get<String>(KEY_PHONE_NUMBER))
    )

    private fun createArguments(): Bundle {
        return bundleOf(
            KEY_PHONE_NUMBER to phone
        )
    }

    override fun createFragment(factory: FragmentFactory): Fragment {
        return DriverRegisterFragment().apply {
            // Each call to createFragment builds a new fragment with a fresh argument bundle.
            arguments = createArguments()
        }
    }

}
