/*
 * Supplies a PrefsStore by asking the UserInfoModule to build it from SharedPreferences, failing
 * with NullPointerException on a null result.
 */
package app.userinfo;

import android.content.SharedPreferences;



import app.prefs.PrefsStore;

public final class DataStoreModule {
  public static PrefsStore provideDataStore(UserInfoModule module,
      SharedPreferences sharedPreferences) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideUserInfo(sharedPreferences));
  }
}
