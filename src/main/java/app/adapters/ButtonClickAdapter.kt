/*
 * Shows a list of ButtonClick items as buttons. onCreateViewHolder inflates the button_click
 * layout through data binding. Each holder's bind copies the item's label, background and text
 * colour onto the button and sends taps back to the constructor callback with that item.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.resources.AboutAppLayouts
import app.settings2.ButtonClickBinding
import holder.BaseListViewHolder
import ru.telvolin.f_settings.main.model.ButtonClick
import adapter.BaseListAdapter

class ButtonClickAdapter(
    private val onItemClickAction: (ButtonClick) -> Unit,
) : BaseListAdapter<ButtonClick, ButtonClickAdapter.ButtonClickViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): ButtonClickViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the list attaches the inflated view itself.
        val binding: ButtonClickBinding =
            DataBindingUtil.inflate(inflater, AboutAppLayouts.button_click, parent, false)

        return ButtonClickViewHolder(binding)
    }

    /**
     * Two items whose toString output is equal get the same key.
     */
    override fun getKey(data: ButtonClick): String = data.toString()

    inner class ButtonClickViewHolder(private val binding: ButtonClickBinding) :
        BaseListViewHolder<ButtonClick>(binding.root) {
        override fun bind(data: ButtonClick) {
            // The listener is set again on every bind, so a reused holder reports the item it now
            // shows, not an earlier one.
            binding.button.setOnClickListener { onItemClickAction(data) }
            binding.button.setText(data.btnName)
            binding.button.setBackgroundResource(data.backgroundResId)
            // textColor is a colour resource id, resolved through the button's own context.
            binding.button.setTextColor(ContextCompat.getColor(binding.button.context, data.textColor))
        }
    }
}
