/*
 * Holds one int field given a fixed literal in a static initializer.
 */
package ru.telvolin.f_contacts;

public final class ContactsDrawableIds {
  public static final int contactsDrawableId;

  static {
    contactsDrawableId=2131230823;
  }
}
