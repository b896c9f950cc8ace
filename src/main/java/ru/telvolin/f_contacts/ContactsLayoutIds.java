/*
 * Holds four layout id fields set in a static block; DataBinderMapperImpl keys its lookup table on
 * the three taken from R.layout.
 */
package ru.telvolin.f_contacts;

import ru.telvolin.R;

public final class ContactsLayoutIds {
  public static final int contactsLayoutId;

  public static final int fragmentContactsLayoutId;

  public static final int itemContactsLayoutId;

  public static final int itemPositionLayoutId;

  static {
    contactsLayoutId=2131492937;
    fragmentContactsLayoutId=R.layout.fragment_contacts;
    itemContactsLayoutId=R.layout.item_contacts;
    itemPositionLayoutId=R.layout.item_position;
  }
}
