/*
 * Gson maps the JSON "count" field here, and count hands it out as a non-null Int by passing it
 * through ExpiresFormatter.intOrZero on every read.
 */
package app.response

import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName

class CountResponse {

    @SerializedName("count")
    private val counter: Int? = null

    val count: Int
        get() = ExpiresFormatter.intOrZero(counter)
}
