/*
 * Injects the dependencies of a CountryListFragment. injectOnce casts the component to this type.
 */
package ru.telvolin.cf_countries;

public interface CountryListInjector {
  void injectCountryListFragment(CountryListFragment fragment);
}
