/*
 * Shows a single about-app row whose button runs the callback passed to the constructor; the
 * holder inflates the row layout and looks up the button once.
 */
package app.adapters

import android.view.ViewGroup
import android.widget.Button
import app.resources.AboutAppLayouts
import app.resources.SettingsViewIds
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder
import adapters.BaseAdapter

class AboutAppAdapter(private val openAboutAppScreen: () -> Unit) :
    BaseAdapter<AboutAppAdapter.AboutAppViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): AboutAppViewHolder = AboutAppViewHolder(parent)

    inner class AboutAppViewHolder(parent: ViewGroup) : BaseViewHolder(parent, AboutAppLayouts.about_app_item) {

        private val button: Button = itemView.findViewById(SettingsViewIds.about_app_btn)

        init {
            // The listener is attached once, when the holder is built, not on each bind.
            button.setOnClickListener { openAboutAppScreen() }
        }
    }
}
