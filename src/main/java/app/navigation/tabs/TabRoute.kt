package app.navigation.tabs

import db.Event
import ru.telvolin.base_feature.base.ui.data.Tab

/**
 * Событие переключения на tab
 */
class TabRoute(val tab: Tab) : Event
