/*
 * Looks up theme attributes of a context, either as a raw TypedValue or as a color that falls back
 * to black when the attribute does not resolve.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors

object ThemeAttrResolver {

    fun resolveTypedValue(
        context: Context,
        @AttrRes attr: Int
    ): TypedValue {
        val typedValue = TypedValue()
        // Passing true follows references through to their final value.
        context.theme.resolveAttribute(
            attr,
            typedValue,
            true
        )
        return typedValue
    }

    @ColorInt
    fun resolveColor(
        context: Context,
        @AttrRes attr: Int
    ): Int {
        return MaterialColors.getColor(context, attr, Color.BLACK)
    }
}
