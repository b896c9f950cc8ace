package app.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

import checks.Preconditions;

import injection.InjectionModule;

/**
 * The module instance is passed in rather than held, so this class keeps no state; the preferences
 * come from UserInfoModule.provideUserInfoPrefs.
 */
public final class SharedPreferencesModule implements InjectionModule {
  public static SharedPreferences provideSharedPreferences(UserInfoModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.provideUserInfoPrefs(context));
  }
}
