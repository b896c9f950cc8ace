/*
 * VeldaTraFragmentBase.inject casts its generated component to this interface and calls inject.
 */
package ru.telvolin.f_initialization.error;

public interface VeldaTraFragmentInjector {
  void inject(VeldaTraFragment veldaTraFragment);
}
