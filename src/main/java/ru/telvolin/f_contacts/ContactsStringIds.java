/*
 * Holds two int fields, each given a fixed literal in a static initializer.
 */
package ru.telvolin.f_contacts;

public final class ContactsStringIds {
  public static final int firstStringId;

  public static final int secondStringId;

  static {
    firstStringId=2131820698;
    secondStringId=2131820786;
  }
}
