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
    // Keeps every state of a selector resource; a plain color gives the same color for every state.
    return ContextCompat.getColorStateList(this, colorRes)
        ?: ColorStateList.valueOf(getColorCompat(colorRes))
}
