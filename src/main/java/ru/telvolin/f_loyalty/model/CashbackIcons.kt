/*
 * Pairs each cashback category with three integer ids: a background and a drawable from
 * IconResIds, and a description from IconStringIds. The companion exposes a fixed list of all six
 * entries in declaration order.
 */
package ru.telvolin.f_loyalty.model

import ru.telvolin.f_loyalty.IconResIds
import ru.telvolin.f_loyalty.IconStringIds

enum class CashbackIcons(
    val background: Int,
    val drawable: Int,
    val description: Int,
) {
    Cafe(
        background = IconResIds.cafeBackground,
        drawable = IconResIds.cafeIcon,
        description = IconStringIds.cafeDescription,
    ),

    Hotel(
        background = IconResIds.hotelBackground,
        drawable = IconResIds.hotelIcon,
        description = IconStringIds.hotelDescription,
    ),

    Shop(
        background = IconResIds.shopBackground,
        drawable = IconResIds.shopIcon,
        description = IconStringIds.shopDescription,
    ),

    Washing(
        background = IconResIds.washingBackground,
        drawable = IconResIds.washingIcon,
        description = IconStringIds.washingDescription,
    ),

    Fisting(
        background = IconResIds.fistingBackground,
        drawable = IconResIds.fistingIcon,
        description = IconStringIds.fistingDescription,
    ),

    Stand(
        background = IconResIds.standBackground,
        drawable = IconResIds.standIcon,
        description = IconStringIds.standDescription,
    );

    companion object {
        /**
         * Built once, in the same order as the constants; getStockList returns this same read-only
         * list instance on every call, so all callers share it.
         */
        private val stockList = listOf(Cafe, Hotel, Shop, Washing, Fisting, Stand)

        fun getStockList() = stockList
    }
}
