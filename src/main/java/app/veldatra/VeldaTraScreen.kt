/*
 * Navigation screen for VeldaTraFragment that carries an error type plus the initialization
 * context: the from-auth flag, the tab, the next screen and the update flag. It can be built from
 * a DataLoadingScreen, an InitializationScreen, a Bundle or a SavedStateHandle. createFragment
 * writes the five values under the companion keys as fragment arguments, and the Bundle and
 * SavedStateHandle constructors read them back from those same keys.
 */
package app.veldatra

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import app.util.pairOf
import initialization.DataLoadingScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.navigation.screens.ErrorType
import ru.telvolin.base_feature.base.navigation.screens.InitializationScreen
import ru.telvolin.base_feature.base.ui.data.Tab
import ru.telvolin.base_feature.base.ui.getRequired
import ru.telvolin.f_initialization.error.VeldaTraFragment

class VeldaTraScreen(
  val errorType: ErrorType,
  val fromAuth: Boolean,
  val tab: Tab,
  val nextScreen: CrossFeatureScreen?,
  val needUpdateData: Boolean
) : FragmentScreen {

  /**
   * The update flag is taken from needUpdate here, but from isOnlyNeedUpdateOfflineData in the
   * InitializationScreen constructor below.
   */
  constructor(errorType: ErrorType, dataLoadingScreen: DataLoadingScreen) : this(
    errorType,
    dataLoadingScreen.fromAuth,
    dataLoadingScreen.tab,
    dataLoadingScreen.nextScreen,
    dataLoadingScreen.needUpdate
  )

  constructor(errorType: ErrorType, activityScreen: InitializationScreen) : this(
    errorType,
    activityScreen.fromAuth,
    activityScreen.tab,
    activityScreen.nextScreen,
    activityScreen.isOnlyNeedUpdateOfflineData
  )

  /**
   * A missing error type fails the non-null cast, a missing tab falls back to HOME, and missing
   * booleans read as false.
   */
  constructor(bundle: Bundle) : this(
    errorType = bundle.getSerializable(ERROR_TYPE_KEY) as ErrorType,
    fromAuth = bundle.getBoolean(FROM_AUTH_KEY),
    tab = bundle.getSerializable(TAB_KEY) as? Tab ?: Tab.HOME,
    nextScreen = bundle.getSerializable(NEXT_SCREEN_KEY) as? CrossFeatureScreen,
    needUpdateData = bundle.getBoolean(IS_NEED_UPDATE_DATA_KEY)
  )

  /**
   * Uses the same defaults as the Bundle constructor, but the error type is read through
   * getRequired.
   */
  constructor(savedStateHandle: SavedStateHandle) : this(
    errorType = savedStateHandle.getRequired(ERROR_TYPE_KEY),
    fromAuth = savedStateHandle.get<Boolean>(FROM_AUTH_KEY) ?: false,
    tab = savedStateHandle.get(TAB_KEY) ?: Tab.HOME,
    nextScreen = savedStateHandle.get(NEXT_SCREEN_KEY),
    needUpdateData = savedStateHandle.get<Boolean>(IS_NEED_UPDATE_DATA_KEY) ?: false
  )

  override fun createFragment(factory: FragmentFactory): VeldaTraFragment {
    return VeldaTraFragment().apply {
      arguments = buildArguments()
    }
  }

  /**
   * The keys match the restoring constructors, and a null nextScreen is stored as null, so it is
   * read back as null.
   */
  private fun buildArguments(): Bundle = bundleOf(
    ERROR_TYPE_KEY to errorType,
    FROM_AUTH_KEY to fromAuth,
    TAB_KEY to tab,
    NEXT_SCREEN_KEY to nextScreen,
    IS_NEED_UPDATE_DATA_KEY to needUpdateData
  )

  companion object {
    const val ERROR_TYPE_KEY = "ERROR_TYPE_KEY"
    const val FROM_AUTH_KEY = "FROM_AUTH_KEY"
    const val TAB_KEY = "TAB_KEY"
    const val NEXT_SCREEN_KEY = "NEXT_SCREEN_KEY"
    const val IS_NEED_UPDATE_DATA_KEY = "IS_NEED_UPDATE_DATA_KEY"
  }
}
