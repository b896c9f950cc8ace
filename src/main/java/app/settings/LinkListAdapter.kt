/*
 * Lists the about-app settings entries. Each row shows its text and, when present, a subtitle, and
 * rows without a subtitle show an arrow instead. On a tap, the entry's link goes to one callback
 * and its subtext goes to the other, each only when that field is non-null. onCreateViewHolder
 * inflates the rows through data binding and bind fills them, and the base adapter identifies each
 * item by its string form.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.resources.AboutAppLayouts
import app.settings2.ItemSettingsBinding
import adapter.BaseListAdapter
import holder.BaseListViewHolder
import settings.about.SettingsAboutApp

class LinkListAdapter(
    private val onItemClickAction: (String) -> Unit,
    private val onCopyTextAction: (String) -> Unit,
) : BaseListAdapter<SettingsAboutApp, LinkListAdapter.LinkViewHolder>() {

    /**
     * The whole item is its own key, so item identity follows SettingsAboutApp equality.
     */
    override fun getKey(data: SettingsAboutApp): String = data.toString()

    override fun onCreateViewHolder(parent: ViewGroup): LinkViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast throws if the layout id refers to a layout whose binding class is not
        // ItemSettingsBinding.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            AboutAppLayouts.linkItemLayoutId,
            parent,
            false,
        ) as ItemSettingsBinding
        return LinkViewHolder(binding)
    }

    inner class LinkViewHolder(
        private val binding: ItemSettingsBinding,
    ) : BaseListViewHolder<SettingsAboutApp>(binding.root) {

        override fun bind(data: SettingsAboutApp) {
            binding.apply {
                root.setOnClickListener {
                    // A row with both a link and a subtext fires both callbacks, the link first,
                    // and a tap on a row with neither does nothing.
                    data.link?.let(onItemClickAction)
                    data.subtext?.let(onCopyTextAction)
                }
                itemSubtitle.setText(data.text)
                subTitleTv.text = data.subtext
                // The arrow is shown only for items without a subtitle
                arrowIv.isVisible = data.subtext.isNullOrEmpty()
                // An empty subtext counts as absent here, which hides the subtitle and shows the
                // arrow, while the copy callback above checks only for null and still receives an
                // empty subtext.
                subTitleTv.isVisible = !data.subtext.isNullOrEmpty()
            }
        }
    }
}
