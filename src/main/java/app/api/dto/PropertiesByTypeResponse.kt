/*
 * Splits the "get-properties-by-type" list into a ListDiff of PropertiesByType. Each item goes to
 * deletedData when Predicates.isTrue accepts its normalised is_archive value, and to insertedData
 * otherwise. Unlike the property and service-type responses, no content check drops items that are
 * not archived.
 */
package app.api.dto

import app.listdiff.ListDiff
import util.ExpiresFormatter
import util.Predicates
import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.PropertiesByType

class PropertiesByTypeResponse {
    @SerializedName("get-properties-by-type")
    private var propertiesByType: List<PropertyByTypeItem>? = null

    fun partitionPropertiesByType(): ListDiff<PropertiesByType> {
        val result = ListDiff<PropertiesByType>()
        propertiesByType?.toList()?.forEach { item ->
            val type = item.toPropertiesByType()
            if (Predicates.isTrue(ExpiresFormatter.nullToZero(item.archived))) {
                result.deletedData.add(type)
            } else {
                result.insertedData.add(type)
            }
        }
        return result
    }
}
