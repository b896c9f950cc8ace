package ru.telvolin.cf_countries;

import checks.Preconditions;

import injection.InjectionModule;

public final class CountryListViewModelProvider implements InjectionModule {
  public static String provideViewModelClassName() {
    return Preconditions.checkNotNullFromProvides(CountryListViewModelKeys.viewModelClassName());
  }
}
