/*
 * Builds the view-model key by passing AdvertisingViewModelForDriverName's class-name string to
 * ViewModelKeyHelper.keyOf.
 */
package ru.telvolin.f_advertising.advertising;

import providers.ViewModelKeyHelper;


public final class AdvertisingViewModelForDriverKey {
  public static String key() {
    return ViewModelKeyHelper.keyOf(AdvertisingViewModelForDriverName.className());
  }
}
