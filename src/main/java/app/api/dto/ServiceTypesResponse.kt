/*
 * Splits the "get-service-types" list into a ListDiff of SelectType. Archived entries are deleted,
 * and non-archived ones are inserted only when they carry an icon.
 */
package app.api.dto

import app.listdiff.ListDiff
import util.ExpiresFormatter
import util.Predicates
import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.SelectType

class ServiceTypesResponse {
    @SerializedName("get-service-types")
    private var serviceTypes: List<ServiceTypeItem>? = null

    // Non-archived service types are only inserted when they have an icon
    fun partitionServiceTypes(): ListDiff<SelectType> {
        val result = ListDiff<SelectType>()
        serviceTypes?.toList()?.forEach { item ->
            val type = item.toSelectType()
            if (Predicates.isTrue(ExpiresFormatter.nullToZero(item.archived))) {
                result.deletedData.add(type)
            } else if (type.code.isNotEmpty()) {
                result.insertedData.add(type)
            }
        }
        return result
    }
}
