package screens

/** The notification list (active notices), as the navigation names it. */
typealias NotificationScreen = ru.telvolin.base_feature.base.navigation.screens.NotificationListScreen
