/*
 * Holds the single int constant drawableCountryIcon, which is assigned in the static initializer.
 */
package ru.telvolin.cf_countries;

public final class DrawableResIds {
  public static final int drawableCountryIcon;

  static {
    drawableCountryIcon = 2131231080;
  }
}
