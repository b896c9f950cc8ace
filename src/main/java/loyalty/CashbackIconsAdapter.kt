/*
 * One row of a BaseListAdapter that hosts a horizontal nested list of cashback icons.
 * onCreateViewHolder inflates the cashbackIcons binding. bind then gives the binding's recycler
 * view a CashbackIconItemAdapter and a horizontal LinearLayoutManager.
 */
package loyalty

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import holder.BaseListViewHolder
import bindings.CashbackIconsBinding
import ru.telvolin.f_loyalty.LoyaltyViewIds
import ru.telvolin.f_loyalty.model.CashbackIcons
import adapter.BaseListAdapter

class CashbackIconsAdapter : BaseListAdapter<List<CashbackIcons>, CashbackIconsAdapter.CashbackIconsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): CashbackIconsViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the outer RecyclerView attaches the row.
        val binding: CashbackIconsBinding = DataBindingUtil.inflate(inflater, LoyaltyViewIds.cashbackIcons, parent, false)
        return CashbackIconsViewHolder(binding)
    }

    /**
     * The key comes from the list's string form, so two lists with equal text share a key.
     */
    override fun getKey(data: List<CashbackIcons>): String = data.toString()

    inner class CashbackIconsViewHolder(
        private val binding: CashbackIconsBinding
    ) : BaseListViewHolder<List<CashbackIcons>>(binding.root) {

        override fun bind(data: List<CashbackIcons>) {
            // The nested list is built from CashbackIcons.getStockList(), so it shows the same items
            // whatever data is passed; a new adapter and layout manager are set on every bind.
            val adapter = CashbackIconItemAdapter(CashbackIcons.getStockList())
            // The false argument keeps left-to-right order instead of reversing the layout.
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
            binding.recyclerView.adapter = adapter
        }
    }
}
