/*
 * A fixed set of three icon tiles, each pairing drawable and string resource ids, with the
 * companion exposing all three in declaration order.
 */
package ru.telvolin.f_advertising.social.model

import resources.DrawableRes
import app.resources2.StringRes

@Suppress("EnumNaming")
enum class SocialIcon(
    val background: Int,
    val icon: Int,
    val text: Int? = null,
    val title: Int,
) {
    Breakfast(
        background = DrawableRes.breakfastBackground,
        icon = DrawableRes.breakfastIcon,
        title = StringRes.breakfastTitle
    ),
    Toilet(
        background = DrawableRes.toiletBathBackground,
        icon = DrawableRes.toiletIcon,
        title = StringRes.toiletTitle
    ),
    /**
     * Shares its background drawable with Toilet; only the icon and title differ.
     */
    Bath(
        background = DrawableRes.toiletBathBackground,
        icon = DrawableRes.bathIcon,
        title = StringRes.bathTitle
    );

    companion object {

        private val cityList = listOf(Breakfast, Toilet, Bath)

        fun getCityList(): List<SocialIcon> = cityList
    }
}
