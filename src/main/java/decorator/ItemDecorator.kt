package decorator

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws over one item view, called by the decoration that DecorationBuilder builds.
 */
interface ItemDecorator {
    fun onDraw(canvas: Canvas, view: View, recyclerView: RecyclerView, state: RecyclerView.State)
}
