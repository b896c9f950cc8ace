/*
 * Returns the fully qualified CountryListViewModel class name as a constant string key.
 */
package ru.telvolin.cf_countries;

public final class CountryListViewModelKeys {
  public static String viewModelClassName() {
    return "ru.telvolin.cf_countries.CountryListViewModel";
  }
}
