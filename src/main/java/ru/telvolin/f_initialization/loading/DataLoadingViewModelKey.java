package ru.telvolin.f_initialization.loading;

/**
 * The key is DataLoadingViewModelName's string, so renaming that string
 * changes it.
 */
public final class DataLoadingViewModelKey {
  public static String provideKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(DataLoadingViewModelName.getViewModelName());
  }
}
