package app.response

import app.notification.Notification
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ru.telvolin.base.exception.ItsDefaultMessageError
import ru.telvolin.base.exception.NonAuthException

class NotificationListResponse {

    @SerializedName("error")
    val error: Int? = null

    @SerializedName("result")
    private val result: String? = null

    private fun parseList(gson: Gson, result: String?): List<NotificationResponse?>? {
        // getParameterized builds the runtime type List<NotificationResponse>, which Gson needs
        // because the element type is erased at runtime.
        val listType = TypeToken.getParameterized(
            List::class.java,
            NotificationResponse::class.java
        ) as TypeToken<List<NotificationResponse?>>

        return result?.let {
            gson.fromJson(it, listType.type)
        }
    }

    fun toDomain(gson: Gson): List<Notification> {
        when {
            error == 0 -> Unit
            error == 1 -> throw NonAuthException()
            else -> throw ItsDefaultMessageError()
        }

        // mapNotNull drops null array elements, so [n1, null, n2] yields two notifications.
        return parseList(gson, result)?.mapNotNull { it?.toDomain() } ?: emptyList()
    }
}
