/*
 * Gson target for one "get-properties-by-type" entry. toPropertiesByType copies it into a
 * PropertiesByType entity. The three status fields arrive as strings and are converted to Int
 * during that copy. The archived flag stays out of the entity and is read only by
 * PropertiesByTypeResponse.
 */
package app.api.dto

import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.PropertiesByType

class PropertyByTypeItem {
    @SerializedName("id")
    private var id: Int? = null
    @SerializedName("p_name_id")
    private var pNameId: Int? = null
    @SerializedName("priority")
    private var priority: Int? = null
    @SerializedName("is_archive")
    var archived: Int? = null
        private set
    @SerializedName("service_type")
    private var serviceType: Int? = null
    @SerializedName("service")
    private var service: Int? = null
    @SerializedName("status_cost")
    private var statusCost: String? = null
    @SerializedName("status_phone")
    private var statusPhone: String? = null
    @SerializedName("status_menu")
    private var statusMenu: String? = null

    fun toPropertiesByType(): PropertiesByType {
        val type = PropertiesByType()
        type.id = ExpiresFormatter.nullToZero(id)
        type.priority = ExpiresFormatter.nullToZero(priority)
        type.pNameId = ExpiresFormatter.nullToZero(pNameId)
        type.serviceType = ExpiresFormatter.nullToZero(serviceType)
        type.service = ExpiresFormatter.nullToZero(service)
        // toIntOrNull parses "3" to 3. A missing value, or a non-numeric string such as "yes",
        // gives null, and that null goes through nullToZero like an absent field. The next two
        // status fields follow the same path.
        type.statusCost = ExpiresFormatter.nullToZero(statusCost?.toIntOrNull())
        type.statusPhone = ExpiresFormatter.nullToZero(statusPhone?.toIntOrNull())
        type.statusMenu = ExpiresFormatter.nullToZero(statusMenu?.toIntOrNull())
        return type
    }
}
