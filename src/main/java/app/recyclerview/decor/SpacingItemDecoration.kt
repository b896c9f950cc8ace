package app.recyclerview.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import decoration.ItemDecoration

/**
 * Item decoration with item spacing set in pixels.
 *
 * This item decoration use 'margin' instead of 'padding'
 */
open class SpacingItemDecoration(
    protected val left: Int,
    protected val top: Int,
    protected val right: Int,
    protected val bottom: Int
) : ItemDecoration {

    /**
     * Creates item decoration with the same spacing on both horizontal sides and on both vertical sides.
     */
    constructor(horizontal: Int, vertical: Int) : this(horizontal, vertical, horizontal, vertical)

    /**
     * Every item gets the same offsets whatever its position, so neighbours add up, e.g. bottom 8
     * plus top 8 gives a 16px gap.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
