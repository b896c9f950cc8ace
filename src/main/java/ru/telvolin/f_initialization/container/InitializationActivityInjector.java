/*
 * Declares the inject method that HiltInitializationActivity calls on its generated component.
 */
package ru.telvolin.f_initialization.container;

public interface InitializationActivityInjector {
  void inject(InitializationActivity initializationActivity);
}
