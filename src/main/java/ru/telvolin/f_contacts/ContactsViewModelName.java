/*
 * Returns the fixed fully qualified class name of the contacts view model.
 */
package ru.telvolin.f_contacts;

public final class ContactsViewModelName {
  public static String viewModelName() {
    return "ru.telvolin.f_contacts.ContactsViewModel";
  }
}
