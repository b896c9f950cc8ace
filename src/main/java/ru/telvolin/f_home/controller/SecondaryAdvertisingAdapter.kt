/*
 * Follows the same flow as AdvertisingAdapter but with the item_advertising_secondary layout: each
 * holder finds the advertising_cv card and sends its taps to the callback given to the adapter.
 */
package ru.telvolin.f_home.controller

import android.view.ViewGroup

import androidx.cardview.widget.CardView

import ru.surfstudio.android.easyadapter.holder.BaseViewHolder

import ru.telvolin.f_home.R

import adapters.BaseAdapter

internal class SecondaryAdvertisingAdapter(
    private val openAdvertisingScreen: () -> Unit
) : BaseAdapter<SecondaryAdvertisingAdapter.SecondaryAdvertisingViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup) = SecondaryAdvertisingViewHolder(parent)

    inner class SecondaryAdvertisingViewHolder(
        parent: ViewGroup,
    ) : BaseViewHolder(parent, R.layout.item_advertising_secondary) {

        // The secondary layout must also hold a CardView with id advertising_cv, or this non-null
        // lookup fails when the holder is created.
        private val cardView: CardView = itemView.findViewById(R.id.advertising_cv)

        init {
            cardView.setOnClickListener { openAdvertisingScreen.invoke() }
        }

    }
}
