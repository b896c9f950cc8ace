/*
 * Gson-mapped pair of string values under a nullable multiple id, with both values declared as
 * non-null types.
 */
package app.driver

import com.google.gson.annotations.SerializedName

class ValueWithId(
    @SerializedName("multiple_id")
    private val multipleId: Int?,
    @SerializedName("value")
    private val value: String,
    @SerializedName("second_value")
    private val secondValue: String
)
