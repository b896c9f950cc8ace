/*
 * Injection entry point that GeneratedBaseFragment casts its component to, for
 * AdvertisingFragment.
 */
package ru.telvolin.f_advertising.advertising;

public interface AdvertisingFragmentInjector {
  void inject(AdvertisingFragment advertisingFragment);
}
