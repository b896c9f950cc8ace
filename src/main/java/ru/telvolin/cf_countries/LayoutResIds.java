/*
 * Holds the three layout id constants that the cf_countries DataBinderMapperImpl uses as keys in
 * its layoutIds table.
 */
package ru.telvolin.cf_countries;

public final class LayoutResIds {
  public static final int fragmentCountryListLayout;

  public static final int itemCharacterLayout;

  public static final int itemCountryLayout;

  static {
    fragmentCountryListLayout = 2131492988;
    itemCharacterLayout = 2131493026;
    itemCountryLayout = 2131493028;
  }
}
