/*
 * Converts one country record parsed from JSON by Gson into a domain Country. A PHONE type gives a
 * Country.Phone with dialing code, mask and digit count. Every other type gives a Country.Default
 * with only code, name and flag. Missing strings become empty and a missing count_phone becomes 0.
 */
package country

import com.google.gson.annotations.SerializedName
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.country.Image
import ru.telvolin.i_dictionary.data.CountryType

internal class CountryDto {

    /**
     * These fields are private and are filled only by Gson during parsing.
     */
    @SerializedName("code")
    private var code: String? = null

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("flag")
    private var flag: String? = null

    @SerializedName("code_phone")
    private var codePhone: String? = null

    @SerializedName("mask")
    private var mask: String? = null

    @SerializedName("count_phone")
    private var countPhone: Int? = null

    fun toDomain(type: CountryType): Country {
        if (type == CountryType.PHONE) {
            return Country.Phone(
                code = code.orEmpty(),
                name = name.orEmpty(),
                flag = Image.Link(flag.orEmpty()),
                countSymbols = countPhone ?: 0,
                codePhone = codePhone.orEmpty(),
                mask = mask.orEmpty()
            )
        }
        return Country.Default(
            code = code.orEmpty(),
            name = name.orEmpty(),
            flag = Image.Link(flag.orEmpty())
        )
    }
}
