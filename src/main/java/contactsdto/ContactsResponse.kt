package contactsdto

import app.contacts.model.Contact
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ru.telvolin.base.exception.ItsDefaultMessageError
import ru.telvolin.base.exception.NonAuthException

/**
 * Answer of contacts/get-list: "error" 0 on success, "result" a JSON array inside a string, as the
 * other phone/v2 answers (NotificationListResponse).
 */
class ContactsResponse {

    @SerializedName("error")
    val error: Int? = null

    @SerializedName("result")
    private val result: String? = null

    private class ContactDto {
        @SerializedName("name") val name: String? = null
        @SerializedName("position") val position: String? = null
        @SerializedName("phone") val phone: String? = null
        @SerializedName("email") val email: String? = null
        @SerializedName("company_type_id") val companyTypeId: Int? = null
    }

    fun toContacts(gson: Gson): List<Contact> {
        when (error) {
            0 -> Unit
            1 -> throw NonAuthException()
            else -> throw ItsDefaultMessageError()
        }
        val listType = object : TypeToken<List<ContactDto?>>() {}.type
        val list: List<ContactDto?> = result?.let { gson.fromJson(it, listType) } ?: emptyList()
        return list.filterNotNull().map {
            Contact(
                userName = it.name.orEmpty(),
                position = it.position.orEmpty(),
                phone = it.phone.orEmpty(),
                email = it.email.orEmpty(),
                companyTypeId = it.companyTypeId ?: 0,
            )
        }
    }
}
