/*
 * LoyaltyFragmentBase.inject casts its generated component to this interface and calls inject.
 */
package ru.telvolin.f_loyalty;

public interface LoyaltyFragmentInjector {
  void inject(LoyaltyFragment loyaltyFragment);
}
