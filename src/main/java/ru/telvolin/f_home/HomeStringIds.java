/*
 * Holds a single int field, set to a fixed literal when the class loads.
 */
package ru.telvolin.f_home;

public final class HomeStringIds {
  public static final int homeStringId;

  static {
    homeStringId=2131886364;
  }
}
