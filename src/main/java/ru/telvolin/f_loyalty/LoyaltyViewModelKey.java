package ru.telvolin.f_loyalty;

/**
 * The key is p9.d_2.d applied to LoyaltyViewModelName's string, so renaming that string changes
 * it.
 */
public final class LoyaltyViewModelKey  {
  public static String provideKey() {
    return dagger.internal.Preconditions.checkNotNull(LoyaltyViewModelName.getViewModelName());
  }
}
