/*
 * Describes the navigation screen for the country list: createFragment builds a
 * CountryListFragment and hands it the four fields as arguments. The two secondary constructors
 * rebuild the same screen from a SavedStateHandle or a Bundle. All three paths share the
 * companion's keys, so a key renamed in one place must change everywhere.
 */
package nav.countrylist

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.cf_countries.CountryListFragment
import ru.telvolin.domain.country.Country

class CountryListScreen(
    val country: Country?,
    val countries: List<Country>,
    val needShowingCharacters: Boolean = true,
    val tag: String = ""
) : FragmentScreen {

    /**
     * Fails with IllegalArgumentException if the list or the flag is absent, while a missing tag
     * becomes an empty string.
     */
    constructor(handle: SavedStateHandle) : this(
        country = handle.get<Country>(SELECT_COUNTRY_KEY),
        countries = requireNotNull(handle.get<List<Country>>(COUNTRY_LIST_KEY)),
        needShowingCharacters = requireNotNull(handle.get<Boolean>(IS_NEED_SHOWING_CHARACTERS_KEY)),
        tag = handle.get<String>(CURRENT_TAG_KEY).orEmpty()
    )

    /**
     * More lenient than the handle path: a missing list becomes empty, and a missing flag reads as
     * false rather than the default true.
     */
    constructor(bundle: Bundle) : this(
        country = bundle.getSerializable(SELECT_COUNTRY_KEY) as? Country,
        countries = bundle.getSerializable(COUNTRY_LIST_KEY) as? ArrayList<Country> ?: emptyList(),
        needShowingCharacters = bundle.getBoolean(IS_NEED_SHOWING_CHARACTERS_KEY),
        tag = bundle.getString(CURRENT_TAG_KEY, "")
    )

    override fun createFragment(factory: FragmentFactory): Fragment {
        return CountryListFragment().apply {
            arguments = buildArguments()
        }
    }

    private fun buildArguments(): Bundle {
        // Countries are copied into an ArrayList so bundleOf stores them as a Serializable, the
        // form the Bundle constructor reads back.
        return bundleOf(
            SELECT_COUNTRY_KEY to country,
            COUNTRY_LIST_KEY to ArrayList(countries),
            IS_NEED_SHOWING_CHARACTERS_KEY to needShowingCharacters,
            CURRENT_TAG_KEY to tag
        )
    }

    private companion object {
        const val SELECT_COUNTRY_KEY = "SELECT_COUNTRY_KEY"
        const val COUNTRY_LIST_KEY = "COUNTRY_LIST_KEY"
        const val IS_NEED_SHOWING_CHARACTERS_KEY = "IS_NEED_SHOWING_CHARACTERS_KEY"
        const val CURRENT_TAG_KEY = "CURRENT_TAG_KEY"
    }
}
