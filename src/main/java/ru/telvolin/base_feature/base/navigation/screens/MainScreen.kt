/*
 * Describes how the main activity is launched with a tab, an optional follow-up screen and a
 * visibility flag, and how those are rebuilt from either the received Intent or a
 * SavedStateHandle. All three paths share TAB_KEY, NEXT_SCREEN_KEY and SELECT_OBJECT_VISIBLE, so
 * renaming a key means changing every path.
 */
package ru.telvolin.base_feature.base.navigation.screens

import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.ui.data.Tab

class MainScreen(
    val tab: Tab = Tab.HOME,
    val nextScreen: CrossFeatureScreen? = null,
    val selectObjectVisible: Boolean = false
) : CrossFeatureActivityScreen {

    /**
     * The as? casts turn a missing or wrongly typed extra into the default. For example, an intent
     * without TAB_KEY gives Tab.HOME and one without NEXT_SCREEN_KEY gives null.
     */
    constructor(intent: Intent) : this(
        tab = intent.getSerializableExtra("TAB_KEY") as? Tab ?: Tab.HOME,
        nextScreen = intent.getSerializableExtra("NEXT_SCREEN_KEY") as? CrossFeatureScreen,
        selectObjectVisible = intent.getBooleanExtra("SELECT_OBJECT_VISIBLE", false)
    )

    constructor(savedStateHandle: SavedStateHandle) : this(
        tab = savedStateHandle["TAB_KEY"] ?: Tab.HOME,
        nextScreen = savedStateHandle["NEXT_SCREEN_KEY"],
        selectObjectVisible = (savedStateHandle.get<Boolean>("SELECT_OBJECT_VISIBLE") ?: false),
    )

    override fun createIntent(context: Context): Intent {
        // Unlike AuthScreen and InitializationScreen, no task flags are set here, so the main
        // activity is pushed onto the current task.
        return super.createIntent(context).apply {
            putExtra("TAB_KEY", tab)
            putExtra("NEXT_SCREEN_KEY", nextScreen)
            putExtra("SELECT_OBJECT_VISIBLE", selectObjectVisible)
        }
    }

    override fun getClassName(): String = "ru.telvolin.f_main.container.MainActivity"
}
