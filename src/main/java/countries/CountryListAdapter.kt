/*
 * Renders CountryUi rows, each with a title, a phone-code subtitle and a flag icon, colored by
 * selection state. Rows are keyed by country code, and a tap hands the row's CountryUi to the
 * constructor callback. Each bind resets the listener, texts, colors and image, so a reused row
 * keeps nothing from its previous item.
 */
package countries

import adapter.BaseListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import app.ui.country.ItemCountryBinding
import holder.BaseListViewHolder
import ui.countrylist.CountryUi
import ru.telvolin.cf_countries.DrawableResIds
import ru.telvolin.cf_countries.LayoutResIds
import ru.telvolin.cf_countries.StringResIds
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.country.Image
import app.theme.getColorCompat

internal class CountryListAdapter(
    private val onItemClickAction: (CountryUi) -> Unit,
) : BaseListAdapter<CountryUi, CountryListAdapter.CountryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): CountryViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: ItemCountryBinding = DataBindingUtil.inflate(
            inflater,
            LayoutResIds.itemCountryLayout,
            parent,
            false,
        )

        return CountryViewHolder(binding)
    }

    /**
     * Two items with the same country code share a key.
     */
    override fun getKey(data: CountryUi): String = data.country.code

    inner class CountryViewHolder(private val binding: ItemCountryBinding) : BaseListViewHolder<CountryUi>(binding.root) {

        override fun bind(data: CountryUi) {
            with(binding.root) {
                // The listener captures this bind's data and is replaced on every rebind.
                setOnClickListener { onItemClickAction.invoke(data) }

                // Holds a color resource: selected rows use country_text_selected for both the
                // title and the subtitle, other rows use country_text.
                val dimen = if (data.isSelected) {
                    ru.telvolin.R.color.country_text_selected
                } else {
                    ru.telvolin.R.color.country_text
                }

                binding.titleView.apply {
                    // An empty name falls back to the stringCountryList text, so a country with
                    // name "" still shows a title.
                    text = data.country.name.takeIf { it.isNotEmpty() } ?: binding.root.context.getString(StringResIds.stringCountryList)
                    setTextColor(binding.titleView.context.getColorCompat(dimen))
                }

                binding.subtitleView.apply {
                    // Only Country.Phone items have a subtitle; other kinds get an empty string,
                    // which also clears any code left from reuse.
                    text = (data.country as? Country.Phone)?.codePhone.orEmpty()
                    setTextColor(binding.titleView.context.getColorCompat(dimen))
                }

                when (val flag = data.country.flag) {
                    is Image.Resource -> {
                        // Clears any Glide request on this view before setting the resource, so a
                        // pending link load from an earlier item can't replace it.
                        Glide.with(binding.root).clear(binding.iconView)
                        binding.iconView.setImageResource(flag.resId)
                    }
                    is Image.Link -> {
                        // drawableCountryIcon is shown while the url loads.
                        Glide.with(binding.root)
                            .load(flag.url)
                            .placeholder(DrawableResIds.drawableCountryIcon)
                            .into(binding.iconView)
                    }
                    // With no flag, only the Glide request for this view is cleared.
                    null -> Glide.with(binding.root).clear(binding.iconView)
                }
            }
        }
    }

}
