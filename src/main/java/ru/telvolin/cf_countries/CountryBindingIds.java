/*
 * Holds the binding variable id viewModel, which is set to 1 when the class initializes.
 */
package ru.telvolin.cf_countries;

public class CountryBindingIds {
  public static final int viewModel;

  static {
    viewModel = 1;
  }
}
