/*
 * Shows a fixed promotional label built from string resources, with one phrase coloured inside it.
 * All the work happens once, in the view holder's constructor, so there is no per-item binding.
 */
package advertising

import adapters.BaseAdapter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder
import java.util.Locale
import app.resources2.ColorIds
import app.resources2.IdRes
import resources.LayoutIds
import app.resources2.StringRes

class FreeLabelAdapter : BaseAdapter<FreeLabelAdapter.FreeLabelViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): FreeLabelViewHolder = FreeLabelViewHolder(parent)

    inner class FreeLabelViewHolder(parent: ViewGroup) : BaseViewHolder(parent,
        LayoutIds.FREE_LABEL) {

        // Lowercasing with the device locale means a match is found only where the program text
        // has the phrase in that same lowercase form.
        private val lowercaseText = parent.context.getString(StringRes.ABSOLUTELY_FREE).lowercase(Locale.getDefault())
        private val text = parent.context.getString(StringRes.SOCIAL_PROGRAM_FOR_DRIVER)

        init {
            // Highlights the "free" phrase inside the program text
            val spannableText = SpannableStringBuilder(text)
            // indexOf is case-sensitive, and -1 leaves the text unstyled; a phrase found at 10
            // with length 15 gets a span from 10 to 25, end excluded.
            val startIndex = text.indexOf(lowercaseText)
            if (startIndex != -1) {
                val endIndex = startIndex + lowercaseText.length
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from taking
                // the highlight colour.
                spannableText.setSpan(
                    ForegroundColorSpan(parent.context.getColor(ColorIds.HIGHLIGHT)),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            itemView.findViewById<TextView>(IdRes.FREE_LABEL).setText(spannableText)
        }
    }
}
