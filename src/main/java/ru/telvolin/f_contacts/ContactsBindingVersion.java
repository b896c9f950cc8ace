/*
 * Holds one public int constant, version, set to 1.
 */
package ru.telvolin.f_contacts;

public class ContactsBindingVersion {
	public static final int version = 1;
}
