/*
 * Splits the "get-properties" list into a ListDiff of SelectProperty entities. Each PropertyItem
 * is converted first, so the icon check below sees values that have already gone through
 * nullToEmpty.
 */
package app.api.dto

import app.listdiff.ListDiff
import util.ExpiresFormatter
import util.Predicates
import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.SelectProperty

class PropertiesResponse {
    @SerializedName("get-properties")
    private var properties: List<PropertyItem>? = null

    // Non-archived properties are only inserted when all their icons are set
    fun partitionProperties(): ListDiff<SelectProperty> {
        val result = ListDiff<SelectProperty>()
        properties?.toList()?.forEach { item ->
            val property = item.toSelectProperty()
            // Only four icon fields are tested; iconActive and partnerIconActive are not. An item
            // with is_archive 0 and an empty filterIconActive lands in neither list. An archived
            // item is deleted whatever its icons are.
            val hasIcons = property.iconInactive.isNotEmpty() && property.filterIconActive.isNotEmpty() &&
                    property.filterIconInactive.isNotEmpty() && property.partnerIconInactive.isNotEmpty()
            if (Predicates.isTrue(ExpiresFormatter.nullToZero(item.archived))) {
                result.deletedData.add(property)
            } else if (hasIcons) {
                result.insertedData.add(property)
            }
        }
        return result
    }
}
