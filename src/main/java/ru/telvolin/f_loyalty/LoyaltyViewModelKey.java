package ru.telvolin.f_loyalty;

/**
 * The key is Preconditions.checkNotNull applied to LoyaltyViewModelName's string, so renaming that string changes
 * it.
 */
public final class LoyaltyViewModelKey  {
  public static String provideKey() {
    return dagger.internal.Preconditions.checkNotNull(LoyaltyViewModelName.getViewModelName());
  }
}
