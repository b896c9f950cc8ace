/*
 * Gives each RecyclerView item the fixed spacing of SpacingItemDecoration, but an optional
 * predicate on the item's view holder can set a side to zero. getItemOffsets calls applyPredicate
 * once for each side, so each side is decided on its own. A null predicate keeps that side's
 * spacing.
 */
package app.recyclerview.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PredicateItemDecoration(
      left         : Int = 0,
      top          : Int = 0,
      right        : Int = 0,
      bottom       : Int = 0,
    private val leftPredicate  : ((RecyclerView.ViewHolder) -> Boolean)? = null,
    private val topPredicate   : ((RecyclerView.ViewHolder) -> Boolean)? = null,
    private val rightPredicate : ((RecyclerView.ViewHolder) -> Boolean)? = null,
    private val bottomPredicate: ((RecyclerView.ViewHolder) -> Boolean)? = null
): SpacingItemDecoration(left, top, right, bottom) {

    /**
     * Uses one predicate for all four sides, so an item gets either all of its spacing or none of
     * it.
     */
    constructor(
            left     : Int = 0,
            top      : Int = 0,
            right    : Int = 0,
            bottom   : Int = 0,
        predicate: ((RecyclerView.ViewHolder) -> Boolean)? = null
    ) : this(
            left,
            top,
            right,
            bottom,
        predicate,
        predicate,
        predicate,
        predicate
    )

    private fun applyPredicate(
        predicate: ((RecyclerView.ViewHolder) -> Boolean)?,
        value: Int,
        parent: RecyclerView,
        view: View
    ): Int {
        val childViewHolder = parent.getChildViewHolder(view)
        // Null means no condition. For example, a top of 8 with a predicate that returns false
        // gives a top offset of 0.
        return if (predicate == null || predicate(childViewHolder)) {
            value
        } else {
            0
        }
    }

    /**
     * The view holder is looked up again for each of the four sides.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(
                applyPredicate(leftPredicate, left, parent, view),
                applyPredicate(topPredicate, top, parent, view),
                applyPredicate(rightPredicate, right, parent, view),
                applyPredicate(bottomPredicate, bottom, parent, view)
        )
    }
}
