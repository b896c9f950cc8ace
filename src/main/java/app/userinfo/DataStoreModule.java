package app.userinfo;

import android.content.SharedPreferences;

import checks.Preconditions;

import injection.InjectionModule;

import app.prefs.PrefsStore;

/**
 * The store comes from the passed UserInfoModule, so this class holds no state; the
 * SharedPreferences argument is forwarded unchanged to provideUserInfo.
 */
public final class DataStoreModule implements InjectionModule {
  public static PrefsStore provideDataStore(UserInfoModule module,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(module.provideUserInfo(sharedPreferences));
  }
}
