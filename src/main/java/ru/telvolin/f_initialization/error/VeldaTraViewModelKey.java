package ru.telvolin.f_initialization.error;

/**
 * The key is VeldaTraViewModelName's string, so renaming that string
 * changes it.
 */
public final class VeldaTraViewModelKey {
  public static String provideKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(VeldaTraViewModelName.getViewModelName());
  }
}
