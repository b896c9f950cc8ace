package services

import com.github.terrakok.cicerone.Screen

/** A tile of the home screen's service bar: the screen it opens, its picture and its caption. */
abstract class ServiceItem {
    abstract val screen: Screen?
    abstract val image: Int
    abstract val text: Int
}
