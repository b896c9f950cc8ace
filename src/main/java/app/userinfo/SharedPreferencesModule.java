/*
 * Obtains SharedPreferences from the UserInfoModule for a Context, failing with
 * NullPointerException if the module returns null.
 */
package app.userinfo;

import android.content.Context;
import android.content.SharedPreferences;



public final class SharedPreferencesModule {
  public static SharedPreferences provideSharedPreferences(UserInfoModule module, Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideUserInfoPrefs(context));
  }
}
