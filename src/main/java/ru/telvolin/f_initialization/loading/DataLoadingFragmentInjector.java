/*
 * DataLoadingFragmentBase.inject casts its generated component to this interface and calls inject.
 */
package ru.telvolin.f_initialization.loading;

public interface DataLoadingFragmentInjector {
  void inject(DataLoadingFragment dataLoadingFragment);
}
