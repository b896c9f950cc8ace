/*
 * Returns a fixed fully qualified class name string for the SMS confirmation view model.
 */
package ru.telvolin.f_auth.screen.sms;

public final class SmsViewModelName {
  public static String viewModelName() {
    return "ru.telvolin.f_auth.screen.sms.SmsConfirmationViewModel";
  }
}
