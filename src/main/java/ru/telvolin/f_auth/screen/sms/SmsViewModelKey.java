/*
 * Returns SmsViewModelName's constant class name, passed through a not-null check that throws with
 * a message on null.
 */
package ru.telvolin.f_auth.screen.sms;

public final class SmsViewModelKey {
  public static String viewModelKey() {
    return dagger.internal.Preconditions.checkNotNull(SmsViewModelName.viewModelName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
