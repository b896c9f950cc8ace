/*
 * Injection entry point that GeneratedBaseFragmentForDriver casts its component to, for
 * AdvertisingFragmentForDriver.
 */
package ru.telvolin.f_advertising.advertising;

public interface AdvertisingFragmentForDriverInjector {
  void inject(AdvertisingFragmentForDriver advertisingFragmentForDriver);
}
