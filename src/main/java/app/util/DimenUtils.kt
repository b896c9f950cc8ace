package app.util

import android.content.res.Resources

/**
 * Turns density-independent pixels into pixels of this screen.
 */
object DimenUtils {

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dp(dp: Int): Int = dpToPx(dp)

    fun getDimenPx(dp: Int): Int = dpToPx(dp)
}
