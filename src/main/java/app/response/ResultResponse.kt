package app.response

import app.notification.NotificationDetails
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import ru.telvolin.base.exception.ItsDefaultMessageError
import ru.telvolin.base.exception.NonAuthException

class ResultResponse {

    @SerializedName("error")
    val error: Int? = null

    @SerializedName("result")
    private val result: String? = null

    private fun parseResult(gson: Gson, result: String?): LinkMessageResponse {
        val detailsResponse = result?.let {
            gson.fromJson(result, LinkMessageResponse::class.java)
        }

        // Unlike the list response, a null result, or JSON that Gson decodes to null, is an error
        // here rather than an empty value.
        return detailsResponse ?: throw ItsDefaultMessageError()
    }

    fun toDomain(gson: Gson): NotificationDetails {
        when {
            error == 0 -> Unit
            error == 1 -> throw NonAuthException()
            else -> throw ItsDefaultMessageError()
        }

        return parseResult(gson, result).toDomain()
    }
}
