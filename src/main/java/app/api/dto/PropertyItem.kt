/*
 * Gson target for one "get-properties" entry, mapped into a SelectProperty. There are six separate
 * icon strings: active, inactive, filter and partner variants. Each is normalised with
 * nullToEmpty, so PropertiesResponse can test the four it requires with isNotEmpty. The numeric
 * fields go through nullToZero.
 */
package app.api.dto

import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.SelectProperty

class PropertyItem {
    @SerializedName("id")
    private var id: Int? = null
    @SerializedName("name")
    private var name: String? = null
    @SerializedName("iconActive")
    private var iconActive: String? = null
    @SerializedName("iconInactive")
    private var iconInactive: String? = null
    @SerializedName("filterIconInactive")
    private var filterIconInactive: String? = null
    @SerializedName("filterIconActive")
    private var filterIconActive: String? = null
    @SerializedName("partnerIconInactive")
    private var partnerIconInactive: String? = null
    @SerializedName("partnerIconActive")
    private var partnerIconActive: String? = null
    @SerializedName("priority")
    private var priority: Int? = null
    @SerializedName("is_archive")
    var archived: Int? = null
        private set
    @SerializedName("visible_main")
    private var visibleMain: Int? = null

    /**
     * Builds a new entity on every call, and the item keeps no reference to it. Assignments follow
     * the entity's field names, not the JSON key order.
     */
    fun toSelectProperty(): SelectProperty {
        val property = SelectProperty()
        property.id = ExpiresFormatter.nullToZero(id)
        property.name = ExpiresFormatter.nullToEmpty(name)
        property.iconActive = ExpiresFormatter.nullToEmpty(iconActive)
        property.iconInactive = ExpiresFormatter.nullToEmpty(iconInactive)
        property.filterIconInactive = ExpiresFormatter.nullToEmpty(filterIconInactive)
        property.filterIconActive = ExpiresFormatter.nullToEmpty(filterIconActive)
        property.partnerIconInactive = ExpiresFormatter.nullToEmpty(partnerIconInactive)
        property.partnerIconActive = ExpiresFormatter.nullToEmpty(partnerIconActive)
        property.priority = ExpiresFormatter.nullToZero(priority)
        property.visibleMain = ExpiresFormatter.nullToZero(visibleMain)
        return property
    }
}
