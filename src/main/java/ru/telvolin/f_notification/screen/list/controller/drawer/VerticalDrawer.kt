/*
 * Spaces the items of a vertical list. Every item gets equal left and right insets and a top gap,
 * the first item gets its own top gap, and no item gets a bottom gap, so the space between two
 * items is exactly verticalSpacing. Each side is computed through resolveOffset, which swaps in an
 * alternate value only when its selector matches the view's holder.
 */
package ru.telvolin.f_notification.screen.list.controller.drawer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import decoration.ItemDecoration

class VerticalDrawer(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val firstItemTopSpacing: Int,
) : ItemDecoration {

    // a holder matched by the selector gets defaultResult instead of result
    private fun resolveOffset(
        selector: ((RecyclerView.ViewHolder) -> Boolean)?,
        result: Int,
        parent: RecyclerView,
        view: View,
        defaultResult: Int = 0,
    ): Int {
        // Looked up for every side, even those without a selector.
        val childViewHolder = parent.getChildViewHolder(view)
        // A null selector counts as no match, so result is returned.
        return if (selector?.invoke(childViewHolder) == true) defaultResult else result
    }

    /**
     * Rect.set takes left, top, right, bottom. Example: horizontal 16, vertical 8 and first top 24
     * give (16, 24, 16, 0) for position 0 and (16, 8, 16, 0) for every other item. A holder whose
     * adapterPosition is -1 (NO_POSITION), as during removal, gets 8.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Left and right get horizontalSpacing and the bottom gets 0. The top gets
        // verticalSpacing, except for a holder whose adapterPosition is 0, which gets firstItemTopSpacing
        // instead.
        outRect.set(
            resolveOffset(
                selector = null,
                result = horizontalSpacing,
                parent = recyclerView,
                view = view,
            ),
            resolveOffset(
                selector = { it.adapterPosition == 0 },
                result = verticalSpacing,
                parent = recyclerView,
                view = view,
                defaultResult = firstItemTopSpacing,
            ),
            resolveOffset(
                selector = null,
                result = horizontalSpacing,
                parent = recyclerView,
                view = view,
            ),
            resolveOffset(
                selector = null,
                result = 0,
                parent = recyclerView,
                view = view,
            )
        )
    }
}
