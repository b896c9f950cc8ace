/*
 * Returns the advertising view model's fully qualified name as a literal for
 * AdvertisingViewModelKey.
 */
package ru.telvolin.f_advertising.advertising;

public final class AdvertisingViewModelName {
  public static String className() {
    return "ru.telvolin.f_advertising.advertising.AdvertisingViewModel";
  }
}
