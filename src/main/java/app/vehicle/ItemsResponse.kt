/*
 * Wraps the items list and converts it to domain notification settings.
 */
package app.vehicle

import com.google.gson.annotations.SerializedName
import settings.notifications.SettingsNotification

class ItemsResponse {
    @SerializedName("items") val items: List<CostItem>? = null

    fun toDomainItems(): List<SettingsNotification> {
        // Drops null entries and items that lack an id or have an empty name, and returns an empty
        // list when items is absent.
        return items
            ?.filterNotNull()
            ?.filter { it.id != null && !it.name.isNullOrEmpty() }
            ?.map { it.toModel() }
            .orEmpty()
    }
}
