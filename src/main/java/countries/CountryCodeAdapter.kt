/*
 * Shows a list of plain strings as single text rows. onCreateViewHolder inflates one data-binding
 * row per holder, bind writes the string into its text view, and getKey keys each row by the
 * string itself.
 */
package countries

import adapter.BaseListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.ui.country.ViewTextBinding
import holder.BaseListViewHolder
import ru.telvolin.cf_countries.LayoutResIds

internal class CountryCodeAdapter : BaseListAdapter<String, CountryCodeAdapter.CountryCodeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): CountryCodeViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing false leaves the inflated row unattached to parent, so it is returned as a free
        // view.
        val binding: ViewTextBinding = DataBindingUtil.inflate(
            inflater,
            LayoutResIds.itemCharacterLayout,
            parent,
            false,
        )

        return CountryCodeViewHolder(binding)
    }

    /**
     * The string is its own key, so two equal strings get the same key.
     */
    override fun getKey(data: String): String = data

    inner class CountryCodeViewHolder(private val binding: ViewTextBinding) : BaseListViewHolder<String>(binding.root) {

        override fun bind(data: String) {
            with(binding) {
                textView.text = data
            }
        }
    }
}
