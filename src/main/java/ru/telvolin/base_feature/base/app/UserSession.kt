/*
 * Ends the user session by wiping the database and the preferences store on a background IO
 * coroutine, then sends the router to the auth screen.
 */
package ru.telvolin.base_feature.base.app

import app.session.SessionStorage
import app.database.DatabaseCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.prefs.PrefsStore
import com.github.terrakok.cicerone.Router
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen

class UserSession(
    private val databaseService: DatabaseCleaner,
    private val userStorage: PrefsStore,
    private val router: Router
) : SessionStorage {
    override fun clearStorages() {
        // GlobalScope ties this coroutine to no lifecycle, and invalidate gets no signal when the
        // clearing finishes.
        GlobalScope.launch(Dispatchers.IO) {
            databaseService.clearDatabase()
            userStorage.clear()
        }
    }

    override fun invalidate() {
        clearStorages()
        router.navigateTo(AuthScreen())
    }
}
