/*
 * Declares the inject call BaseContactsFragment makes once, on its component, for
 * ContactsFragment.
 */
package ru.telvolin.f_contacts;

public interface ContactsInjector {
	void inject(ContactsFragment customfragment);
}
