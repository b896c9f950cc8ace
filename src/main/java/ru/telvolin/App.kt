/*
 * Application subclass whose onCreate runs debugInitializer after the base setup and then hands
 * itself to ApiConfig.app.
 */
package ru.telvolin

import app.action.Action
import app.base.BaseApplication
import ru.telvolin.features.ApiConfig

class App : BaseApplication() {

    /**
     * Must be assigned before onCreate runs, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var debugInitializer: Action

    override fun onCreate() {
        super.onCreate()

        debugInitializer.perform()
        ApiConfig.app = this
    }
}
