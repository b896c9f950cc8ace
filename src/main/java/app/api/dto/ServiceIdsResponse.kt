/*
 * Reads one numeric id per service key. These keys are the same JSON names the list responses use
 * for their arrays, but here each holds an Int. UpdateInfo.parseUpdate produces this object from
 * the update_id string. collectServiceIds then turns every present id into a SyncRecord stamped
 * with the caller's timestamp.
 */
package app.api.dto

import com.google.gson.annotations.SerializedName
import sync.SyncRecord

class ServiceIdsResponse {
    @SerializedName("get-service-types")
    private var serviceTypesId: Int? = null
    @SerializedName("get-properties")
    private var propertiesId: Int? = null
    @SerializedName("get-properties-by-type")
    private var propertiesByTypeId: Int? = null
    @SerializedName("get-list-road")
    private var roadListId: Int? = null
    @SerializedName("get-company-available")
    private var companyAvailableId: Int? = null
    @SerializedName("get-markers")
    private var markersId: Int? = null

    /**
     * A null id adds nothing, so services missing from the JSON are left out of the result.
     */
    private fun addIfPresent(list: MutableList<SyncRecord>, integer: Int?, timestamp: Long) {
        integer?.let {
            list.add(SyncRecord(it, timestamp))
        }
    }

    /**
     * The output follows the fixed order of the calls below. Example: if only get-markers is 7 and
     * the timestamp is 1000, the list holds one SyncRecord built from 7 and 1000.
     */
    fun collectServiceIds(timestamp: Long): List<SyncRecord> {
        val list = ArrayList<SyncRecord>()
        addIfPresent(list, serviceTypesId, timestamp)
        addIfPresent(list, propertiesId, timestamp)
        addIfPresent(list, propertiesByTypeId, timestamp)
        addIfPresent(list, roadListId, timestamp)
        addIfPresent(list, companyAvailableId, timestamp)
        addIfPresent(list, markersId, timestamp)
        return list
    }
}
