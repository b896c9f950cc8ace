/*
 * Returns the fixed fully qualified class name of the QR modal view model.
 */
package ru.telvolin.f_home;

public final class QrModalViewModelName {
  public static String viewModelName() {
    return "ru.telvolin.f_home.QRModalViewModel";
  }
}
