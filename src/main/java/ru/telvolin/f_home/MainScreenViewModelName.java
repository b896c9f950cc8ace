/*
 * Returns the fixed fully qualified class name of the main screen view model.
 */
package ru.telvolin.f_home;

public final class MainScreenViewModelName {
  public static String viewModelName() {
    return "ru.telvolin.f_home.MainScreenViewModel";
  }
}
