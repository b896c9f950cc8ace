/*
 * Supplies the string that LoyaltyViewModelKey.provideKey passes through checkNotNull.
 */
package ru.telvolin.f_loyalty;

public final class LoyaltyViewModelName {
  public static String getViewModelName() {
    return "ru.telvolin.f_loyalty.LoyaltyViewModel";
  }
}
