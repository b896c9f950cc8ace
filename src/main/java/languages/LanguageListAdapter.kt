/*
 * Lists languages as rows with a flag image and a name, keyed by language code. A tap passes the
 * row's LanguageUi to the constructor callback. Selection is shown as a stroke around the flag.
 */
package languages

import adapter.BaseListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import holder.BaseListViewHolder
import app.language3.LanguageUi
import resources.LayoutIds
import app.util.DimenUtils
import app.auth.binding.AbstractShapeableImageBinding

internal class LanguageListAdapter(
    private val onItemClickAction: (LanguageUi) -> Unit,
) : BaseListAdapter<LanguageUi, LanguageListAdapter.LanguageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): LanguageViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: AbstractShapeableImageBinding = DataBindingUtil.inflate(
            inflater,
            LayoutIds.languageItemLayout,
            parent,
            false,
        )

        return LanguageViewHolder(binding)
    }

    override fun getKey(data: LanguageUi): String = data.language.code

    inner class LanguageViewHolder(private val binding: AbstractShapeableImageBinding) : BaseListViewHolder<LanguageUi>(binding.root) {

        override fun bind(data: LanguageUi) {
            with(binding.root) {
                setOnClickListener { onItemClickAction.invoke(data) }

                // Title-cases only the first character: "english" becomes "English", an upper-case
                // first letter is kept, and an empty string stays empty.
                val name = context.getString(data.languageRes).replaceFirstChar { char ->
                    if (char.isLowerCase()) char.titlecase() else char.toString()
                }

                binding.avatarImage.apply {
                    setImageResource(data.countryFlagRes)
                    // Selected rows get a 2 dp stroke converted to pixels; others get 0f, so a
                    // reused row drops an earlier stroke.
                    strokeWidth = DimenUtils.dpToPx(2).toFloat().takeIf { data.isSelected } ?: 0f
                }

                binding.nameText.text = name
            }
        }
    }

}
