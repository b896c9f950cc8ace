package ru.telvolin.f_initialization.loading;

/**
 * The key is p9.d_2.d applied to DataLoadingViewModelName's string, so renaming that string
 * changes it.
 */
public final class DataLoadingViewModelKey implements q9.a_2 {
  public static String provideKey() {
    return p9.d_2.d(DataLoadingViewModelName.getViewModelName());
  }
}
