/*
 * Reads the "get-markers" payload and sorts its entries into a ListDiff of CompanyMarker entities.
 * Gson fills the private fields by reflection from the JSON keys. partitionMarkers turns each
 * MarkerItem into an entity with toCompanyMarker, then routes it by its is_archive value. Fields
 * missing from the JSON stay null and pass through ExpiresFormatter helpers before they reach the
 * entity.
 */
package app.api.dto

import app.listdiff.ListDiff
import util.ExpiresFormatter
import util.Predicates
import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.CompanyMarker

class MarkerResponse {
    @SerializedName("get-markers")
    private var markers: List<MarkerItem>? = null

    // Archived markers go to the deleted list, the rest to the inserted list
    fun partitionMarkers(): ListDiff<CompanyMarker> {
        val result = ListDiff<CompanyMarker>()
        // toList() iterates over a copy of the parsed list.
        markers?.toList()?.forEach { item ->
            val marker = item.toCompanyMarker()
            if (Predicates.isTrue(ExpiresFormatter.nullToZero(item.archived))) {
                result.deletedData.add(marker)
            } else {
                result.insertedData.add(marker)
            }
        }
        return result
    }

    class MarkerItem {
        @SerializedName("id")
        private var id: Int? = null
        @SerializedName("name")
        private var name: String? = null
        @SerializedName("id_type_service")
        private var serviceTypeId: Int? = null
        @SerializedName("is_archive")
        var archived: Int? = null
            private set
        @SerializedName("color_red")
        private var colorRed: Int? = null
        @SerializedName("color_green")
        private var colorGreen: Int? = null
        @SerializedName("color_blue")
        private var colorBlue: Int? = null

        fun toCompanyMarker(): CompanyMarker {
            val marker = CompanyMarker()
            marker.id = ExpiresFormatter.nullToZero(id)
            marker.name = ExpiresFormatter.nullToEmpty(name)
            marker.idTypeService = ExpiresFormatter.nullToZero(serviceTypeId)
            marker.colorRed = ExpiresFormatter.nullToZero(colorRed)
            marker.colorGreen = ExpiresFormatter.nullToZero(colorGreen)
            marker.colorBlue = ExpiresFormatter.nullToZero(colorBlue)
            return marker
        }
    }
}
