/*
 * Opens the app-private "UserInfo" SharedPreferences file, and provideUserInfo wraps whatever
 * SharedPreferences it is given, such as that one, in a PrefsStore.
 */
package app.userinfo

import android.content.Context
import android.content.SharedPreferences
import app.prefs.PrefsStore

class UserInfoModule {
    fun provideUserInfoPrefs(appContext: Context): SharedPreferences =
        appContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)

    fun provideUserInfo(privatePrefs: SharedPreferences): PrefsStore =
        PrefsStore(privatePrefs)
}
