/*
 * Linear divider drawer that moves the base class's rectangle down by a fixed pixel offset,
 * keeping its width and height unchanged.
 */
package ru.telvolin.base_feature.base.ui.view.recycler.drawer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class OffsetLinearDividerDrawer(
    gap: Gap,
    alwaysDraw: Boolean,
    private val offset: Int
) : LinearDividerDrawer(gap, alwaysDraw) {

    override fun getDividerBounds(recyclerView: RecyclerView, view: View): Rect {
        return super.getDividerBounds(recyclerView, view).apply {
            // offsetTo keeps the size; for example, top 180, bottom 184 and offset 10 give 190 to
            // 194, and a negative offset moves the rectangle up.
            offsetTo(left, top + offset)
        }
    }

}
