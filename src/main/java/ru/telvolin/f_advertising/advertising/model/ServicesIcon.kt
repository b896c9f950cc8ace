/*
 * A fixed catalog of location entries, each pairing a drawable icon with string resources for a
 * city and a location. There are two kinds of entry. City entries carry a numeric id and their own
 * city string. Country entries have no id and all share one city string. The companion object
 * splits the constants into two hand-written lists. Those lists are the way callers get groups of
 * entries rather than scanning all values.
 */
package ru.telvolin.f_advertising.advertising.model

import resources.Drawables
import app.resources2.StringRes

/**
 * icon is a drawable resource and city and location are string resources, all passed as Ints. city
 * defaults to null, but every constant below supplies one. id is set only on the city entries and
 * stays null for the country entries.
 */
enum class ServicesIcon(
    val icon: Int,
    val city: Int? = null,
    val location: Int,
    val id: Int? = null
) {

    Voronezh(
        icon = Drawables.ic_voronezh,
        id = 32645,
        city = StringRes.voronezh_city,
        location = StringRes.voronezh_location
    ),

    Adygeisk(
        icon = Drawables.ic_adygeisk,
        id = 32584,
        city = StringRes.adygeisk_city,
        location = StringRes.adygeisk_location
    ),

    /**
     * RostovOnDonFirs and RostovOnDon share StringRes.rostov_on_don_city and differ only by
     * location, icon and id. The same pattern repeats for the Naberezhnye Chelny and Omsk pairs.
     * So the city string alone cannot tell two entries apart.
     */
    RostovOnDonFirs(
        icon = Drawables.ic_rostov_on_don_firs,
        id = 32770,
        city = StringRes.rostov_on_don_city,
        location = StringRes.rostov_on_don_firs_location
    ),

    RostovOnDon(
        icon = Drawables.ic_rostov_on_don,
        id = 32020,
        city = StringRes.rostov_on_don_city,
        location = StringRes.rostov_on_don_location
    ),

    Kuznetsk(
        icon = Drawables.ic_kuznetsk,
        id = 45453,
        city = StringRes.kuznetsk_city,
        location = StringRes.kuznetsk_location
    ),

    Sizran(
        icon = Drawables.ic_sizran,
        id = 32769,
        city = StringRes.sizran_city,
        location = StringRes.sizran_location
    ),

    NaberezhnyeChelnyFirst(
        icon = Drawables.ic_naberezhnye_chelny_first,
        id = 45370,
        city = StringRes.naberezhnye_chelny_city,
        location = StringRes.naberezhnye_chelny_first_location
    ),

    NaberezhnyeChelny(
        icon = Drawables.ic_naberezhnye_chelny,
        id = 48793,
        city = StringRes.naberezhnye_chelny_city,
        location = StringRes.naberezhnye_chelny_location
    ),

    Novosibirsk(
        icon = Drawables.ic_novosibirsk,
        id = 38029,
        city = StringRes.novosibirsk_city,
        location = StringRes.novosibirsk_location
    ),

    Ekaterinburg(
        icon = Drawables.ic_ekaterinburg,
        id = 36306,
        city = StringRes.ekaterinburg_city,
        location = StringRes.ekaterinburg_location
    ),

    Omsk(
        icon = Drawables.ic_omsk,
        id = 39215,
        city = StringRes.omsk_city,
        location = StringRes.omsk_location
    ),

    OmskSecond(
        icon = Drawables.ic_omsk_second,
        id = 62633,
        city = StringRes.omsk_city,
        location = StringRes.omsk_second_location
    ),

    Tyumen(
        icon = Drawables.ic_tyumen,
        id = 73176,
        city = StringRes.tyumen_city,
        location = StringRes.tyumen_location
    ),

    Chelyabinsk(
        icon = Drawables.ic_chelyabinsk,
        id = 75621,
        city = StringRes.chelyabinsk_city,
        location = StringRes.chelyabinsk_location
    ),

    Irkutsk(
        icon = Drawables.ic_irkutsk,
        id = 76908,
        city = StringRes.irkutsk_city,
        location = StringRes.irkutsk_location
    ),

    /**
     * From this entry on, no id is given, so id is null. Every entry uses StringRes.country_city,
     * so only location and icon distinguish them. Code that reads id must handle null for these.
     */
    Turkish(
        icon = Drawables.ic_turkish,
        city = StringRes.country_city,
        location = StringRes.turkish_location
    ),

    Armenian(
        icon = Drawables.ic_armenian,
        city = StringRes.country_city,
        location = StringRes.armenian_location
    ),

    Belarus(
        icon = Drawables.ic_belarus,
        city = StringRes.country_city,
        location = StringRes.belarus_location
    ),

    Kazahstan(
        icon = Drawables.ic_kazahstan,
        city = StringRes.country_city,
        location = StringRes.kazahstan_location
    ),

    Kyrgyzstan(
        icon = Drawables.ic_kyrgyzstan,
        city = StringRes.country_city,
        location = StringRes.kyrgyzstan_location
    ),

    Uzbekistan(
        icon = Drawables.ic_uzbekistan,
        city = StringRes.country_city,
        location = StringRes.uzbekistan_location
    ),

    Tajikistan(
        icon = Drawables.ic_tajikistan,
        city = StringRes.country_city,
        location = StringRes.tajikistan_location
    ),

    Georgia(
        icon = Drawables.ic_georgia,
        city = StringRes.country_city,
        location = StringRes.georgia_location
    ),

    /**
     * The semicolon closes the constant list, which Kotlin requires before the companion object.
     */
    Russia(
        icon = Drawables.ic_russia,
        city = StringRes.country_city,
        location = StringRes.russia_location
    );

    companion object {

        /**
         * The 15 entries that carry an id, in declaration order. The list is built by hand, so a
         * newly added constant shows up here only if it is listed explicitly.
         */
        val cityList = listOf(
            Voronezh,
            Adygeisk,
            RostovOnDonFirs,
            RostovOnDon,
            Kuznetsk,
            Sizran,
            NaberezhnyeChelnyFirst,
            NaberezhnyeChelny,
            Novosibirsk,
            Ekaterinburg,
            Omsk,
            OmskSecond,
            Tyumen,
            Chelyabinsk,
            Irkutsk,
        )

        /**
         * The 9 id-less entries. Together with cityList, this covers all 24 constants, each
         * exactly once. Keep that split when adding or removing a constant, or the entry will be
         * missing from both groups.
         */
        val countryList = listOf(
            Turkish,
            Armenian,
            Belarus,
            Kazahstan,
            Kyrgyzstan,
            Uzbekistan,
            Tajikistan,
            Georgia,
            Russia,
        )
    }
}
