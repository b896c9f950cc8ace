package ru.telvolin.f_initialization.container;

/**
 * The key is InitializationViewModelName's string, so renaming that string
 * changes it.
 */
public final class InitializationViewModelKey {
  public static String provideKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(InitializationViewModelName.getViewModelName());
  }
}
