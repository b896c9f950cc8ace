package app.navigation.tabs

import db.Event
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen
import ru.telvolin.base_feature.base.ui.data.Tab

/**
 * Событие переключения на tab
 */
class ScreenTabRoute(val screen: CrossFeatureScreen, val tab: Tab) : Event
