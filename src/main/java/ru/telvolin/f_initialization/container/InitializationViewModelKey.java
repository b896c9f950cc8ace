package ru.telvolin.f_initialization.container;

/**
 * The key is p9.d_2.d applied to InitializationViewModelName's string, so renaming that string
 * changes it.
 */
public final class InitializationViewModelKey implements q9.a_2 {
  public static String provideKey() {
    return p9.d_2.d(InitializationViewModelName.getViewModelName());
  }
}
