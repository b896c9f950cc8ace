package app.navigation.di

import app.navigation.TabCache
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router

/** The app-wide router and the holder its activities attach their navigators to, and the tabs' routers. */
class NavigationModule {
    fun cicerone(): Cicerone<Router> = Cicerone.create()

    fun navigatorHolder(cicerone: Cicerone<Router>): NavigatorHolder = cicerone.getNavigatorHolder()

    fun router(cicerone: Cicerone<Router>): Router = cicerone.router

    fun tabCache(): TabCache = TabCache()
}

/** A view model's router: the one of the tab shown when the view model is made. */
class NavigationViewModelModule {
    fun router(tabCache: TabCache): Router = tabCache.currentCache().router
}

object CiceroneProvider {
    @JvmStatic
    fun provide(module: NavigationModule) = module.cicerone()
}

object NavigatorHolderProvider {
    @JvmStatic
    fun provide(module: NavigationModule, cicerone: Cicerone<Router>) = module.navigatorHolder(cicerone)
}

object RouterProvider {
    @JvmStatic
    fun provide(module: NavigationModule, cicerone: Cicerone<Router>) = module.router(cicerone)
}

object TabCacheProvider {
    @JvmStatic
    fun provide(module: NavigationModule) = module.tabCache()
}

object ViewModelRouterProvider {
    @JvmStatic
    fun provide(module: NavigationViewModelModule, tabCache: TabCache) = module.router(tabCache)
}
