package decorator

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import decoration.ItemDecoration

/**
 * Collects offsets and drawings per item view type (an EasyAdapter controller's viewType()) and
 * builds one RecyclerView decoration that applies each to the items of its type.
 */
class DecorationBuilder {
    private val offsets = ArrayList<Pair<Int, ItemDecoration>>()
    private val drawings = ArrayList<Pair<Int, ItemDecorator>>()

    /** Takes an [ItemDecoration] (offsets), an [ItemDecorator] (drawing) or both. */
    fun add(decoration: Pair<Int, Any>): DecorationBuilder {
        (decoration.second as? ItemDecoration)?.let { offsets.add(decoration.first to it) }
        (decoration.second as? ItemDecorator)?.let { drawings.add(decoration.first to it) }
        return this
    }

    /** Applies to the items of every view type. */
    fun add(decoration: Any): DecorationBuilder = add(ALL_TYPES to decoration)

    fun addDecoration(decoration: Pair<Int, Any>): DecorationBuilder = add(decoration)

    fun addDecorationIf(decoration: Pair<Int, Any>): DecorationBuilder = add(decoration)

    fun decorate(decoration: Pair<Int, ItemDecorator>): DecorationBuilder = add(decoration)

    fun offset(decoration: Pair<Int, ItemDecoration>): DecorationBuilder = add(decoration)

    fun build(): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val viewType = parent.getChildViewHolder(view)?.itemViewType ?: return
            offsets.filter { it.first == viewType || it.first == ALL_TYPES }.forEach { it.second.getItemOffsets(outRect, view, parent, state) }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (index in 0 until parent.childCount) {
                val view = parent.getChildAt(index)
                val viewType = parent.getChildViewHolder(view).itemViewType
                drawings.filter { it.first == viewType || it.first == ALL_TYPES }.forEach { it.second.onDraw(canvas, view, parent, state) }
            }
        }
    }

    private companion object {
        const val ALL_TYPES = Int.MIN_VALUE
    }
}
