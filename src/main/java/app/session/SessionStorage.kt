package app.session

/**
 * The user's session: [invalidate] ends it (after a 401), [clearStorages] wipes the local data.
 */
interface SessionStorage {
    fun clearStorages()

    fun invalidate()
}
