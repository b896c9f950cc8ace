/*
 * Item decoration that rounds an item's corners where its view type changes from that of an
 * adjacent item. It clears the outline everywhere else, so recycled views don't keep a stale
 * shape. Rounding works by clipping the view to a rounded rect pushed past one edge, leaving only
 * the corners at the opposite edge curved. isReversed limits the check to the next item only.
 */
package ui.decoration

import android.graphics.Canvas
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import decorator.ItemDecorator

class RoundedOutlineDecoration(
    private val radius: Float,
    private val isReversed: Boolean
) : ItemDecorator {

    /**
     * Rounds one end of an item where its itemViewType differs from the neighbour's; every other item has
     * its outline cleared.
     */
    override fun onDraw(canvas: Canvas, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        val currentHolder = recyclerView.getChildViewHolder(view)
        val currentPos = currentHolder.adapterPosition
        // With no adapter the count is -1, so the check below fails for every position, including
        // NO_POSITION (-1), and the outline is cleared.
        val itemCount = recyclerView.getAdapter()?.itemCount ?: -1

        if (currentPos < itemCount) {
            // These lookups return null for off-screen or out-of-range neighbours, which counts as
            // "no type change".
            val nextHolder = recyclerView.findViewHolderForAdapterPosition(currentPos + 1)
            val prevHolder = recyclerView.findViewHolderForAdapterPosition(currentPos - 1)

            if (isReversed) {
                if (nextHolder != null && currentHolder.itemViewType != nextHolder.itemViewType) {
                    view.outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            // The rect starts radius pixels above the view, so only the bottom
                            // corners show rounded. With radius 16 and height 100 it spans -16 to
                            // 100.
                            outline.setRoundRect(0, -radius.toInt(), view.width, view.height, radius)
                        }
                    }
                    view.clipToOutline = true
                } else {
                    view.outlineProvider = null
                    view.clipToOutline = false
                }
            } else {
                // A type change from the previous item takes priority over one with the next item.
                // An item that differs from both gets only its top corners rounded.
                if (prevHolder != null && currentHolder.itemViewType != prevHolder.itemViewType) {
                    view.outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            // The rect extends radius pixels below the view, leaving only the top
                            // corners rounded. With radius 16 and height 100 it spans 0 to 116.
                            outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
                        }
                    }
                    view.clipToOutline = true
                } else if (nextHolder != null && currentHolder.itemViewType != nextHolder.itemViewType) {
                    view.outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            outline.setRoundRect(0, -radius.toInt(), view.width, view.height, radius)
                        }
                    }
                    view.clipToOutline = true
                } else {
                    view.outlineProvider = null
                    view.clipToOutline = false
                }
            }
        } else {
            view.outlineProvider = null
            view.clipToOutline = false
        }
    }
}
