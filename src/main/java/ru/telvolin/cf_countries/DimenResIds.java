/*
 * Holds three int constants, dimenCountryList, dimenCountryItem and dimenCountryText, each
 * assigned once in the static initializer.
 */
package ru.telvolin.cf_countries;

public final class DimenResIds {
  public static final int dimenCountryList;

  public static final int dimenCountryItem;

  public static final int dimenCountryText;

  static {
    dimenCountryList = 2131099684;
    dimenCountryItem = 2131099792;
    dimenCountryText = 2131100274;
  }
}
