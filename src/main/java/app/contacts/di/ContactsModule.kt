package app.contacts.di

import ru.telvolin.i_contacts.ContactsApi
import retrofit2.Retrofit

class ContactsModule {
    fun createContactsApi(retrofit: Retrofit): ContactsApi = retrofit.create(ContactsApi::class.java)
}

object ContactsApiFactory {
    @JvmStatic
    fun provide(module: ContactsModule, retrofit: Retrofit) = module.createContactsApi(retrofit)
}
