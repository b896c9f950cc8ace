/*
 * Describes a navigation target that creates a DataLoadingFragment and passes it four launch
 * settings through its arguments Bundle. The settings come from direct values, an
 * InitializationScreen, a VeldaTraScreen, or a SavedStateHandle. The handle constructor reads the
 * same key strings that buildArguments writes, so the two stay in step only while those strings
 * are kept identical.
 */
package initialization

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import app.veldatra.VeldaTraScreen
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.navigation.screens.InitializationScreen
import ru.telvolin.base_feature.base.ui.data.Tab
import ru.telvolin.f_initialization.loading.DataLoadingFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.os.Bundle

class DataLoadingScreen(
    val fromAuth: Boolean,
    val tab: Tab,
    val nextScreen: CrossFeatureScreen?,
    val needUpdate: Boolean
) : FragmentScreen {

    /**
     * isOnlyNeedUpdateOfflineData is the source of needUpdate here.
     */
    constructor(activityScreen: InitializationScreen) : this(
        fromAuth = activityScreen.fromAuth,
        tab = activityScreen.tab,
        nextScreen = activityScreen.nextScreen,
        needUpdate = activityScreen.isOnlyNeedUpdateOfflineData,
    )

    constructor(errorScreen: VeldaTraScreen) : this(
        fromAuth = errorScreen.fromAuth,
        tab = errorScreen.tab,
        nextScreen = errorScreen.nextScreen,
        needUpdate = errorScreen.needUpdateData
    )

    /**
     * Missing keys fall back, so an empty handle yields fromAuth=false, tab=HOME, no next screen
     * and needUpdate=false.
     */
    constructor(savedStateHandle: SavedStateHandle) : this(
        fromAuth = savedStateHandle.get<Boolean>("FROM_AUTH_KEY") ?: false,
        tab = savedStateHandle.get<Tab>("TAB_KEY") ?: Tab.HOME,
        nextScreen = savedStateHandle.get<CrossFeatureScreen>("NEXT_SCREEN_KEY"),
        needUpdate = savedStateHandle.get<Boolean>("IS_NEED_UPDATE_DATA_KEY") ?: false
    )

    private fun buildArguments(): Bundle {
        // bundleOf throws IllegalArgumentException for a value that is not a supported type such
        // as Parcelable or Serializable; a null nextScreen is stored as null.
        return bundleOf(
            "FROM_AUTH_KEY" to fromAuth,
            "TAB_KEY" to tab,
            "NEXT_SCREEN_KEY" to nextScreen,
            "IS_NEED_UPDATE_DATA_KEY" to needUpdate
        )
    }

    override fun createFragment(factory: FragmentFactory): Fragment {
        return DataLoadingFragment().apply {
            arguments = buildArguments()
        }
    }
}
