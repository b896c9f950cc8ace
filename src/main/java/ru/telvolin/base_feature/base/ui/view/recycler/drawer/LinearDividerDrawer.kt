/*
 * Draws a filled rectangle below a decorated RecyclerView item as a divider, sized from a Gap. For
 * each item, onDraw compares the item's view type with the view type of the next adapter position
 * and checks the two flags of gap.rule, or draws unconditionally when alwaysDraw is set.
 * getDividerBounds supplies the rectangle and is the hook that subclasses override to move it.
 */
package ru.telvolin.base_feature.base.ui.view.recycler.drawer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.recyclerview.decor.GridFlags
import decorator.ItemDecorator
import java.io.Serializable

open class LinearDividerDrawer(
    private val gap: Gap,
    private val alwaysDraw: Boolean
) : ItemDecorator, Serializable {
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Keeps the paint's starting opacity, so each draw scales it by the view's alpha without
     * compounding across calls.
     */
    private val alpha = dividerPaint.alpha

    init {
        dividerPaint.color = gap.color
    }

    override fun onDraw(canvas: Canvas, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        dividerPaint.alpha = (alpha * view.alpha).toInt()

        val nextPosition = recyclerView.getChildViewHolder(view).adapterPosition + 1
        val absPosition = recyclerView.getChildViewHolder(view).itemViewType
        // This is -1 when the next position has no laid-out holder, for example past the end, so
        // that item never counts as matching.
        val nextAbsPosition = recyclerView.findViewHolderForAdapterPosition(nextPosition)?.itemViewType ?: -1

        val bounds = getDividerBounds(recyclerView, view)

        // True only when the next item has the same view type as this one.
        val isLastInColumn = absPosition == nextAbsPosition
        val needDrawHorizontalDivider = GridFlags.hasFirstFlag(gap.rule) && isLastInColumn
        val needDrawVerticalDivider = GridFlags.hasSecondFlag(gap.rule) && !isLastInColumn

        if (needDrawHorizontalDivider || needDrawVerticalDivider || alwaysDraw) {
            canvas.drawRect(bounds, dividerPaint)
        }

    }

    protected open fun getDividerBounds(recyclerView: RecyclerView, view: View): Rect {
        // translationY is included so the divider follows the view during animations; for example,
        // bottom 200, translationY -20 and height 4 give a top of 180 and a bottom of 184.
        val adjTop = (view.bottom + view.translationY).toInt()
        val adjBottom = adjTop + gap.height
        val adjLeft = recyclerView.paddingLeft + gap.paddingStart
        val adjRight = recyclerView.width - recyclerView.paddingRight - gap.paddingEnd
        return Rect(adjLeft, adjTop, adjRight, adjBottom)
    }
}
