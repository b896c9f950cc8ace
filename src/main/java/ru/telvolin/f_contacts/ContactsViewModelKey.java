package ru.telvolin.f_contacts;

import p9.d_2;

public final class ContactsViewModelKey implements q9.a_2 {
  /**
   * The key is derived from the name above, so changing the name changes the key.
   */
  public static String viewModelKey() {
    return d_2.d(ContactsViewModelName.viewModelName());
  }
}
