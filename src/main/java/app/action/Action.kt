package app.action

/**
 * The start-up hook App runs right after it is injected (its debugInitializer). This build plugs
 * no debug tools in, so it does nothing.
 */
class Action {
    fun perform() {
    }
}
