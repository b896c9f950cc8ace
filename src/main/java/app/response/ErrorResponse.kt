/*
 * Turns a response's "error" code into an outcome: checkError returns for 0, throws
 * NonAuthException for 1, and throws ItsDefaultMessageError for any other value.
 */
package app.response

import com.google.gson.annotations.SerializedName
import ru.telvolin.base.exception.ItsDefaultMessageError
import ru.telvolin.base.exception.NonAuthException

class ErrorResponse {

    @SerializedName("error")
    val error: Int? = null

    fun checkError() {
        when {
            // If the JSON has no error field, the value stays null, falls to the else branch and
            // throws ItsDefaultMessageError.
            error == 0 -> return
            error == 1 -> throw NonAuthException()
            else -> throw ItsDefaultMessageError()
        }
    }
}
