/*
 * Describes how the initialization activity is launched and how the same arguments are rebuilt
 * from its SavedStateHandle. createIntent writes five extras under fixed keys and starts the
 * activity as a new, cleared task. The secondary constructor reads those keys back and uses
 * defaults for anything missing, so the keys must stay identical in both places.
 */
package ru.telvolin.base_feature.base.navigation.screens

import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.ui.data.Tab

class InitializationScreen(
    val errorType: ErrorType? = null,
    val fromAuth: Boolean = false,
    val tab: Tab = Tab.HOME,
    val nextScreen: CrossFeatureScreen? = null,
    val isOnlyNeedUpdateOfflineData: Boolean = false
) : CrossFeatureActivityScreen {

    /**
     * Missing values fall back to the primary defaults. For example, a handle that holds only
     * FROM_AUTH_KEY=true gives fromAuth true, tab Tab.HOME, errorType and nextScreen null, and
     * isOnlyNeedUpdateOfflineData false.
     */
    constructor(
        savedStateHandle: SavedStateHandle
    ) : this(
        errorType = savedStateHandle["ERROR_TYPE_KEY"],
        fromAuth = (savedStateHandle.get<Boolean>("FROM_AUTH_KEY") ?: false),
        tab = savedStateHandle["TAB_KEY"] ?: Tab.HOME,
        nextScreen = savedStateHandle["NEXT_SCREEN_KEY"],
        isOnlyNeedUpdateOfflineData = (savedStateHandle.get<Boolean>("IS_NEED_UPDATE_DATA_KEY") ?: false)
    )

    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            // Clearing the task leaves the initialization activity as the only one in it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("ERROR_TYPE_KEY", errorType)
            putExtra("FROM_AUTH_KEY", fromAuth)
            putExtra("TAB_KEY", tab)
            putExtra("NEXT_SCREEN_KEY", nextScreen)
            putExtra("IS_NEED_UPDATE_DATA_KEY", isOnlyNeedUpdateOfflineData)
        }
    }

    override fun getClassName(): String = "ru.telvolin.f_initialization.container.InitializationActivity"
}
