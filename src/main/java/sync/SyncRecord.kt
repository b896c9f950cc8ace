package sync

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the JSON keys "id" and "time" onto these private fields.
 */
class SyncRecord(
    @SerializedName("id")
    private val itemId: Int,
    @SerializedName("time")
    private val timestamp: Long
)
