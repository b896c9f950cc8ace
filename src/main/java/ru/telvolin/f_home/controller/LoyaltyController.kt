package ru.telvolin.f_home.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import adapter.BaseListAdapter
import holder.BaseListViewHolder
import ru.telvolin.f_home.R
import services.MainScreenState

/** The driver's loyalty card on the home screen: balance, card number, the QR button. */
internal class LoyaltyController(
    private val loyaltyClick: () -> Unit,
    private val qrClick: () -> Unit,
) : BaseListAdapter<MainScreenState, LoyaltyController.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup) = Holder(parent)

    override fun getKey(data: MainScreenState): String = "loyalty"

    inner class Holder(parent: ViewGroup) : BaseListViewHolder<MainScreenState>(LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty, parent, false)) {
        private val balance: TextView = itemView.findViewById(R.id.loyalty_balance_tv)
        private val number: TextView = itemView.findViewById(R.id.loyalty_number_tv)
        private val progress: View = itemView.findViewById(R.id.loyalty_balance_pb)

        init {
            itemView.setOnClickListener { loyaltyClick() }
            itemView.findViewById<View>(R.id.qr_button).setOnClickListener { qrClick() }
        }

        override fun bind(data: MainScreenState) {
            balance.text = data.cardBalance.balance.orEmpty()
            number.text = data.cardNumber
            progress.isVisible = data.isCardBalanceLoading
        }
    }
}
