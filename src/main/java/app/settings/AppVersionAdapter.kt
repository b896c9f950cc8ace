/*
 * Lists version strings on the about-app settings screen, showing each string under a fixed title
 * next to a copy button. onCreateViewHolder inflates the rows through data binding, and bind fills
 * them. Tapping copy builds a text from the version name given by the injected provider and the
 * device's Android release, then passes that text to the caller's copy callback. The shown string
 * is only displayed and is not copied.
 */
package app.settings

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.resources.AboutAppLayouts
import app.resources.AboutAppTitles
import app.settings2.AppVersionBinding
import adapter.BaseListAdapter
import holder.BaseListViewHolder
import app.version.AppVersionProvider

class AppVersionAdapter(
    private val appInfoProvider: AppVersionProvider,
    private val resources: Resources,
    private val onCopyTextAction: (String) -> Unit
) : BaseListAdapter<String, AppVersionAdapter.AppVersionViewHolder>() {

    /**
     * The version string serves as its own key, so equal strings share a key.
     */
    override fun getKey(data: String): String = data

    override fun onCreateViewHolder(parent: ViewGroup): AppVersionViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast throws if the layout id refers to a layout whose binding class is not
        // AppVersionBinding.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            AboutAppLayouts.appVersionLayoutId,
            parent,
            false
        ) as AppVersionBinding
        return AppVersionViewHolder(binding)
    }

    inner class AppVersionViewHolder(
        private val binding: AppVersionBinding
    ) : BaseListViewHolder<String>(binding.root) {
        override fun bind(data: String) {
            binding.apply {
                versionView.text = data
                titleView.setText(AboutAppTitles.appVersionTitle)
                // The version name is read once on each bind, and the copy listener captures that
                // value rather than reading it on each tap.
                val appVersion = appInfoProvider.getVersionName()
                copyView.setOnClickListener {
                    // The format resource receives the version name and Build.VERSION.RELEASE, the
                    // device's Android release string, in that order.
                    onCopyTextAction(
                        resources.getString(AboutAppTitles.appVersionFormat, appVersion, Build.VERSION.RELEASE)
                    )
                }
            }
        }
    }
}
