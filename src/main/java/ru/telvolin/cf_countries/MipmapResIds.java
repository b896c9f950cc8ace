/*
 * Holds the single int constant mipmapCountryFlag, which is set in the static initializer.
 */
package ru.telvolin.cf_countries;

public final class MipmapResIds {
  public static final int mipmapCountryFlag;

  static {
    mipmapCountryFlag = 2131165341;
  }
}
