/*
 * Turns a Retrofit HttpException into one of the app's network exceptions, chosen by status code.
 * A 401 invalidates the stored session and yields NonAuthException. The validation code yields a
 * ValidationException with per-field errors parsed from the JSON body. Any other code yields an
 * OtherHttpException carrying the body's message. In the last two paths, any parsing failure is
 * wrapped in ServerErrorParsingException with the status code.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.session.SessionStorage
import androidx.core.text.HtmlCompat
import retrofit2.HttpException
import ru.telvolin.base.exception.HttpProtocolException
import ru.telvolin.base.exception.NetworkException
import ru.telvolin.base.exception.NonAuthException
import ru.telvolin.base.exception.OtherHttpException
import ru.telvolin.base.exception.ServerErrorParsingException
import ru.telvolin.base.exception.ValidationException
import ru.telvolin.base.exception.data.ApiErrorCode
import ru.telvolin.i_network.response.ErrorResponse
import ru.telvolin.i_network.response.ValidationResponse

internal object ErrorMapper {

  fun map(error: HttpException, gson: Gson, session: SessionStorage): NetworkException {
    val code = error.code()
    return when {
      code == UNAUTHORIZED_CODE -> {
        // The session is cleared here as a side effect, before the exception is even returned to
        // the caller.
        session.invalidate()
        NonAuthException()
      }
      code == ApiErrorCode.VALIDATION_CODE.code -> mapValidationError(error, gson)
      else -> mapHttpError(error, gson)
    }
  }

  private fun mapHttpError(error: HttpException, gson: Gson): HttpProtocolException {
    // Reading the OkHttp error body consumes it, so it is read once and kept in this value.
    val errorBody = error.response()?.errorBody()?.string()
    return try {
      // An empty or missing body makes fromJson return null, and a null message then fails the !!
      // check; both cases land in the catch below.
      val errorResponse = gson.fromJson(errorBody ?: "", ErrorResponse::class.java)
      // HTML in the message is reduced to plain text, so for example "<b>Bad</b>" becomes "Bad".
      val errorMessage = HtmlCompat.fromHtml(errorResponse.message!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
      OtherHttpException(errorMessage, error.code())
    } catch (e: Exception) {
      ServerErrorParsingException(e, error.code())
    }
  }

/**
 * Parses a list of validation responses from the error body
 * @param gson parser
 * @param errorBody json string body
 * @return parsed list of validations
 */
  private fun parseValidationResponses(gson: Gson, errorBody: String?): List<ValidationResponse?>? {
    // The parameterized type is built at runtime so that Gson produces ValidationResponse elements
    // instead of generic maps.
    val listType = TypeToken.getParameterized(
      MutableList::class.java, ValidationResponse::class.java
    ) as TypeToken<List<ValidationResponse?>>
    return errorBody?.let { gson.fromJson<List<ValidationResponse?>>(errorBody, listType.type) }
  }

  private fun mapValidationError(error: HttpException, gson: Gson): HttpProtocolException {
    val errorBody = error.response()?.errorBody()?.string()
    return try {
      val errorResponses = parseValidationResponses(gson, errorBody)
      // This drops null entries, entries that yield no field error, and errors with an empty
      // message, and a null list becomes empty, so the ValidationException may hold no fields.
      val fieldErrors = errorResponses?.mapNotNull { it?.toFieldError() }?.filter { it.validationMessage.isNotEmpty() }
        .orEmpty()
      ValidationException(fieldErrors)
    } catch (e: Exception) {
      ServerErrorParsingException(e, error.code())
    }
  }

  private const val UNAUTHORIZED_CODE = 401
}
