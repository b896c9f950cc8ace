/*
 * Gson-mapped photo reference that holds an optional uri string.
 */
package app.vehicle

import com.google.gson.annotations.SerializedName

class PhotoInfo {

    @SerializedName("uri")
    val uri: String? = null
}
