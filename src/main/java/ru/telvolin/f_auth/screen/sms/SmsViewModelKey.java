package ru.telvolin.f_auth.screen.sms;

public final class SmsViewModelKey implements q9.a_2 {
  /**
   * The key is derived from the name above, so changing the name changes the key.
   */
  public static String viewModelKey() {
    return p9.d_2.d(SmsViewModelName.viewModelName());
  }
}
