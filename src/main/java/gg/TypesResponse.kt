package gg

import com.google.gson.annotations.SerializedName
import ru.telvolin.i_database.entity.CompanyType

/** GET /v1/app/initialization/list-types: the company types. */
class TypesResponse(
    @SerializedName("items")
    val types: List<CompanyType>
)
