package app.theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * Provide a ColorStateList from a given color resource id
 */
fun Context.getColorStateListCompat(@ColorRes colorRes: Int): ColorStateList {
    // Wraps one resolved color, so the list gives the same color for every state.
    return ColorStateList.valueOf(getColorCompat(colorRes))
}
