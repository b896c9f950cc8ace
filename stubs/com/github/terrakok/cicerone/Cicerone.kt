// Stand-in for the Cicerone navigation library (com.github.terrakok:cicerone), which no registry
// here serves: a small working router with only the members this app calls. Written from its
// callers: a Router queues commands until a Navigator is set through the NavigatorHolder, on the main thread.
package com.github.terrakok.cicerone

/** A place to navigate to; its key defaults to the class name. */
interface Screen {
    val screenKey: String get() = this::class.java.name
}

/** One navigation step. */
sealed class Command
class Forward(val screen: Screen) : Command()
class Replace(val screen: Screen) : Command()
class BackTo(val screen: Screen?) : Command()
object Back : Command()

fun interface Navigator {
    fun applyCommands(commands: Array<out Command>)
}

interface NavigatorHolder {
    fun setNavigator(navigator: Navigator)
    fun removeNavigator()
}

fun interface ResultListener {
    fun onResult(data: Any)
}

fun interface ResultListenerHandler {
    fun dispose()
}

/**
 * Holds commands while no navigator is attached and hands them on once one is. As in the library
 * (7.x), each command is posted to the main thread's queue and reaches the navigator set by the
 * time it runs: a screen's view model that navigates while its screen is created reaches that
 * screen's navigator, set on its resume, not one left by a screen that has stopped.
 */
internal class CommandBuffer : NavigatorHolder {
    private var navigator: Navigator? = null
    private val pending = ArrayList<Array<out Command>>()
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    override fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        while (pending.isNotEmpty()) navigator.applyCommands(pending.removeAt(0))
    }

    override fun removeNavigator() {
        navigator = null
    }

    fun executeCommands(commands: Array<out Command>) {
        mainHandler.post { navigator?.applyCommands(commands) ?: pending.add(commands) }
    }
}

open class BaseRouter {
    internal val commandBuffer = CommandBuffer()
    private val resultListeners = HashMap<String, ResultListener>()

    fun setResultListener(key: String, listener: ResultListener): ResultListenerHandler {
        resultListeners[key] = listener
        return ResultListenerHandler { resultListeners.remove(key) }
    }

    fun sendResult(key: String, data: Any) {
        resultListeners.remove(key)?.onResult(data)
    }

    protected fun executeCommands(vararg commands: Command) {
        commandBuffer.executeCommands(commands)
    }
}

open class Router : BaseRouter() {
    fun navigateTo(screen: Screen) = executeCommands(Forward(screen))

    fun newRootScreen(screen: Screen) = executeCommands(BackTo(null), Replace(screen))

    fun replaceScreen(screen: Screen) = executeCommands(Replace(screen))

    fun backTo(screen: Screen?) = executeCommands(BackTo(screen))

    fun exit() = executeCommands(Back)
}

class Cicerone<T : BaseRouter> private constructor(val router: T) {
    fun getNavigatorHolder(): NavigatorHolder = router.commandBuffer

    companion object {
        @JvmStatic
        fun create(): Cicerone<Router> = Cicerone(Router())

        @JvmStatic
        fun <T : BaseRouter> create(router: T): Cicerone<T> = Cicerone(router)
    }
}
