/*
 * A fragment screen whose reflection target is the contacts fragment, carrying an empty bundle.
 */
package ru.telvolin.base_feature.base.navigation.screens

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen

class ContactsScreen : CrossFeatureFragmentScreen {
    override fun getClassName(): String = "ru.telvolin.f_contacts.ContactsFragment"
}
