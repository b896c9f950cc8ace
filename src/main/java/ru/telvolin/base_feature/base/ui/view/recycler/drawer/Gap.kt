/*
 * Serializable divider description holding its colour, thickness and start and end insets, plus a
 * rule flag set that LinearDividerDrawer tests to decide when to draw.
 */
package ru.telvolin.base_feature.base.ui.view.recycler.drawer

import android.annotation.SuppressLint
import java.io.Serializable

@SuppressLint("WrongConstant")
class Gap(
    val color: Int,
    val height: Int,
    val paddingStart: Int,
    val paddingEnd: Int,
    val rule: Int
) : Serializable {

    // Uses the same padding on both sides
    constructor(
        color: Int = 0,
        height: Int = 0,
        padding: Int = 0,
        rule: Int = 3
    ) : this(color, height, padding, padding, rule)
}
