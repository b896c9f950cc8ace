/*
 * Returns ContactsViewModelName's class name after a not-null check that throws on null.
 */
package ru.telvolin.f_contacts;

import dagger.internal.Preconditions;

public final class ContactsViewModelKey  {
  public static String viewModelKey() {
    return Preconditions.checkNotNull(ContactsViewModelName.viewModelName());
  }
}
