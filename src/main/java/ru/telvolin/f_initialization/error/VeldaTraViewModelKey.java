package ru.telvolin.f_initialization.error;

/**
 * The key is p9.d_2.d applied to VeldaTraViewModelName's string, so renaming that string
 * changes it.
 */
public final class VeldaTraViewModelKey implements q9.a_2 {
  public static String provideKey() {
    return p9.d_2.d(VeldaTraViewModelName.getViewModelName());
  }
}
