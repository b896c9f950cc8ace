/*
 * Holds the single int constant stringCountryList, which is assigned once at class initialization.
 */
package ru.telvolin.cf_countries;

public final class StringResIds {
  public static final int stringCountryList;

  static {
    stringCountryList = 2131820795;
  }
}
