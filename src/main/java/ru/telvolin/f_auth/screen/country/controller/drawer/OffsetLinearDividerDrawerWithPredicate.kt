/*
 * Draws list dividers only for rows whose view holder passes a caller-supplied test; rows that
 * pass get the parent class's offset linear divider.
 */
package ru.telvolin.f_auth.screen.country.controller.drawer

import android.graphics.Canvas
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.base_feature.base.ui.view.recycler.drawer.Gap
import ru.telvolin.base_feature.base.ui.view.recycler.drawer.OffsetLinearDividerDrawer

internal class OffsetLinearDividerDrawerWithPredicate(
    gap: Gap,
    offset: Int,
    isVertical: Boolean,
    private val predicate: (RecyclerView.ViewHolder) -> Boolean
) : OffsetLinearDividerDrawer(
    gap = gap,
    isVertical = isVertical,
    offset = offset
) {

    override fun drawDivider(canvas: Canvas, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        val viewHolder = recyclerView.getChildViewHolder(view)
        // When the predicate returns false, nothing is drawn, so that row has no divider.
        if (predicate.invoke(viewHolder)) {
            super.drawDivider(canvas, view, recyclerView, state)
        }
    }

}
