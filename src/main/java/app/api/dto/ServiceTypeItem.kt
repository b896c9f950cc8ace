/*
 * Gson target for one "get-service-types" entry, copied into a SelectType by toSelectType.
 */
package app.api.dto

import util.ExpiresFormatter
import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.SelectType

class ServiceTypeItem {
    @SerializedName("name")
    private var name: String? = null
    @SerializedName("iconActive")
    private var iconActive: String? = null
    @SerializedName("id")
    private var id: Int? = null
    @SerializedName("priority")
    private var priority: Int? = null
    @SerializedName("is_archive")
    var archived: Int? = null
        private set

    fun toSelectType(): SelectType {
        val type = SelectType()
        type.id = ExpiresFormatter.nullToZero(id)
        type.name = ExpiresFormatter.nullToEmpty(name)
        // The JSON iconActive value becomes the entity's code. ServiceTypesResponse inserts only
        // types whose code is non-empty, so a type without an icon is skipped.
        type.code = ExpiresFormatter.nullToEmpty(iconActive)
        type.sortOrder = ExpiresFormatter.nullToZero(priority)
        return type
    }
}
