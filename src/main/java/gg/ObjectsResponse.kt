package gg

import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.ObjectServiceType
import ru.telvolin.i_database.entity.ServicePoint

/** GET /v1/app/partner/settings/objects: the user's own objects, each with its service types. */
class ObjectsResponse(
    @SerializedName("items")
    val items: List<Item>
) {
    class Item(
        @SerializedName("service_point")
        val servicePoint: ServicePoint,
        @SerializedName("service_types")
        val serviceTypes: List<ObjectServiceType>
    )
}
