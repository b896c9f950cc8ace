/*
 * Declares a Retrofit call that posts form-encoded fields and suspends until the contacts response
 * is parsed.
 */
package ru.telvolin.i_contacts

import contactsdto.ContactsResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ContactsApi {

    @FormUrlEncoded
    @POST("/phone/v2/contacts/get-list")
    suspend fun fetchContacts(
        @FieldMap fields: Map<String, String>
    ): ContactsResponse

}
