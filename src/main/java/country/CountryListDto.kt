/*
 * Converts the parsed items array into domain countries of a single type, dropping null entries. A
 * missing array gives an empty list.
 */
package country

import com.google.gson.annotations.SerializedName
import ru.telvolin.domain.country.Country
import ru.telvolin.i_dictionary.data.CountryType

class CountryListDto {

    @SerializedName("items")
    private var items: List<CountryDto>? = null

    fun toDomain(type: CountryType): List<Country> {
        return items?.filterNotNull()
            ?.map { countryDto -> countryDto.toDomain(type) }
            .orEmpty()
    }
}
