/*
 * Supplies the fixed string that VeldaTraViewModelKey.provideKey returns as its key.
 */
package ru.telvolin.f_initialization.error;

public final class VeldaTraViewModelName {
  public static String getViewModelName() {
    return "ru.telvolin.f_initialization.error.VeldaTraViewModel";
  }
}
