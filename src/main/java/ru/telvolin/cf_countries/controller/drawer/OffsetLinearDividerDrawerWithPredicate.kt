/*
 * Extends OffsetLinearDividerDrawer so dividers can be limited per item. The constructor's top
 * value is passed on as the parent's offset, while gap and alwaysDraw go through unchanged.
 */
package ru.telvolin.cf_countries.controller.drawer

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.base_feature.base.ui.view.recycler.drawer.Gap
import ru.telvolin.base_feature.base.ui.view.recycler.drawer.OffsetLinearDividerDrawer

/**
 * Draws the divider only for view holders accepted by [predicate].
 */
class OffsetLinearDividerDrawerWithPredicate(
    gap: Gap,
    top: Int,
    alwaysDraw: Boolean,
    private val predicate: (RecyclerView.ViewHolder) -> Boolean,
) : OffsetLinearDividerDrawer(
    gap = gap,
    alwaysDraw = alwaysDraw,
    offset = top,
) {

    override fun onDraw(canvas: Canvas, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        val holder = recyclerView.getChildViewHolder(view)

        // The holder is looked up on every draw of each child, and a false predicate skips drawing
        // for that child.
        if (predicate(holder)) super.onDraw(canvas, view, recyclerView, state)
    }
}
