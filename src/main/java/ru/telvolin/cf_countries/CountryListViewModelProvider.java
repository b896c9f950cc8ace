/*
 * Supplies the CountryListViewModel class name, failing with NullPointerException if the key
 * method returns null.
 */
package ru.telvolin.cf_countries;



public final class CountryListViewModelProvider {
  public static String provideViewModelClassName() {
    return dagger.internal.Preconditions.checkNotNull(CountryListViewModelKeys.viewModelClassName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
