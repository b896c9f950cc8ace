/*
 * Navigation screen for a Tab. createFragment builds a TabContainerFragment carrying the tab under
 * "SELECT_TAB_KEY", and the secondary constructor reads it back by that key.
 */
package tabs

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.base_feature.base.ui.data.Tab
import ru.telvolin.f_main.tab.TabContainerFragment

class TabFragmentScreen(val tab: Tab) : FragmentScreen {

    /**
     * The !! throws if the handle holds no tab under this key.
     */
    constructor(savedStateHandle: SavedStateHandle) : this(savedStateHandle.get<Tab>("SELECT_TAB_KEY")!!)

    override fun createFragment(factory: FragmentFactory): Fragment =
        TabContainerFragment().apply { arguments = createArguments() }

    private fun createArguments(): Bundle =
        bundleOf("SELECT_TAB_KEY" to tab)

}
