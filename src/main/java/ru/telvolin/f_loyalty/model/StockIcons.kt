/*
 * Describes each promotion tile by a background id, two string ids for its stock texts and a
 * description id. Coffee and Breakfast share one description string. The companion returns a fixed
 * list of the three entries in declaration order.
 */
package ru.telvolin.f_loyalty.model

import ru.telvolin.f_loyalty.IconResIds
import ru.telvolin.f_loyalty.IconStringIds

enum class StockIcons(
    val background: Int,
    val stock: Int,
    val stockTv: Int,
    val description: Int,
    val drawable: Int? = null,
) {
    Coffee(
        background = IconResIds.coffeeBackground,
        stock = IconStringIds.coffeeStock,
        stockTv = IconStringIds.coffeeStockTv,
        description = IconStringIds.sharedStockDescription
    ),

    Bathhouse(
        background = IconResIds.bathhouseBackground,
        stock = IconStringIds.bathhouseStock,
        stockTv = IconStringIds.bathhouseStockTv,
        description = IconStringIds.bathhouseDescription,
        drawable = IconResIds.bathhouseIcon
    ),

    Breakfast(
        background = IconResIds.breakfastBackground,
        stock = IconStringIds.breakfastStock,
        stockTv = IconStringIds.breakfastStockTv,
        description = IconStringIds.sharedStockDescription,
        drawable = IconResIds.breakfastIcon
    );

    companion object {
        private val stockList = listOf(Coffee, Bathhouse, Breakfast)

        fun getStockList() = stockList
    }
}
