/*
 * Shows the card balance from LoyaltyUiState in the amount layout. The holder reads
 * dataCard.balance as text, parses it to a Float and formats it through formatValue.
 */
package loyalty

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import holder.BaseListViewHolder
import bindings.AmountBinding
import ru.telvolin.f_loyalty.LoyaltyViewIds
import ru.telvolin.f_loyalty.model.LoyaltyUiState
import adapter.BaseListAdapter

class AmountAdapter : BaseListAdapter<LoyaltyUiState, AmountAdapter.AmountViewHolder>() {

    private fun formatValue(value: Float): String {
        // Whole values print without decimals and others with one digit in the default locale,
        // e.g. 12.0 gives "12" and 12.34 gives "12.3".
        return if (value == value.toLong().toFloat()) {
            value.toLong().toString()
        } else {
            String.format("%.1f", value)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): AmountViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val binding: AmountBinding = DataBindingUtil.inflate(inflater, LoyaltyViewIds.amount, parent, false)
        return AmountViewHolder(binding)
    }

    /**
     * The key is the state's string form, so any change in that text gives a new key.
     */
    override fun getKey(data: LoyaltyUiState): String = data.toString()

    inner class AmountViewHolder(
        private val binding: AmountBinding
    ) : BaseListViewHolder<LoyaltyUiState>(binding.root) {

        override fun bind(data: LoyaltyUiState) {
            // A null or empty balance shows "0". Unparsable text becomes 0f, which also formats as
            // "0".
            val amountText = data.dataCard.balance?.let {
                if (it.isNotEmpty()) formatValue(it.toFloatOrNull() ?: 0f) else "0"
            } ?: "0"

            binding.amountTv.text = amountText
        }
    }
}
