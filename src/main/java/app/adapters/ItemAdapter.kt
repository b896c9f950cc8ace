/*
 * Shows SettingsNotification items as rows with a title and a state icon. The holder sets the
 * title to the item's name and picks the enabled or disabled icon from emailValue. Taps on the
 * icon, not the whole row, go to the constructor callback with that item.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.resources.AboutAppLayouts
import app.resources.AboutAppStrings
import app.settings2.SettingsItemBinding
import holder.BaseListViewHolder
import settings.notifications.SettingsNotification
import adapter.BaseListAdapter

class ItemAdapter(
    private val onItemClickAction: (SettingsNotification) -> Unit,
) : BaseListAdapter<SettingsNotification, ItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): ItemViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: SettingsItemBinding =
            DataBindingUtil.inflate(inflater, AboutAppLayouts.settings_item, parent, false)

        return ItemViewHolder(binding)
    }

    /**
     * The key is the name alone, so two notifications with the same name share a key.
     */
    override fun getKey(data: SettingsNotification): String = data.name

    inner class ItemViewHolder(private val binding: SettingsItemBinding) :
        BaseListViewHolder<SettingsNotification>(binding.root) {
        override fun bind(data: SettingsNotification) {
            binding.title.text = data.name
            binding.icon.setOnClickListener { onItemClickAction(data) }
            binding.icon.setImageResource(getIconResource(data.emailValue))
        }

        /**
         * true gives ic_enabled and false gives ic_disabled; only emailValue decides the icon.
         */
        private fun getIconResource(isEnabled: Boolean): Int =
            if (isEnabled) AboutAppStrings.ic_enabled else AboutAppStrings.ic_disabled
    }
}
