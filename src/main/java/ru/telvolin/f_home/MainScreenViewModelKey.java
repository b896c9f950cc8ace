/*
 * Returns MainScreenViewModelName's class name, passed through a not-null check.
 */
package ru.telvolin.f_home;

import dagger.internal.Preconditions;

public final class MainScreenViewModelKey  {
  public static String viewModelKey() {
    return Preconditions.checkNotNull(MainScreenViewModelName.viewModelName());
  }
}
