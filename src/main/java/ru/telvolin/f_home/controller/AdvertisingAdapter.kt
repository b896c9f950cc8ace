/*
 * Builds advertising card holders from the item_advertising layout and sends every card tap to the
 * callback given to the adapter, so the host screen decides what opening advertising means.
 */
package ru.telvolin.f_home.controller

import android.view.ViewGroup

import androidx.cardview.widget.CardView

import ru.surfstudio.android.easyadapter.holder.BaseViewHolder

import ru.telvolin.f_home.R

import adapters.BaseAdapter

internal class AdvertisingAdapter(
    private val openAdvertisingScreen: () -> Unit
) : BaseAdapter<AdvertisingAdapter.AdvertisingViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup) = AdvertisingViewHolder(parent)

    inner class AdvertisingViewHolder(
        parent: ViewGroup,
    ) : BaseViewHolder(parent, R.layout.item_advertising) {

        private val cardView: CardView = itemView.findViewById(R.id.advertising_cv)

        init {
            // The listener is set once when the holder is created; the tap carries no item data,
            // so a reused holder needs no new listener.
            cardView.setOnClickListener { openAdvertisingScreen.invoke() }
        }

    }
}
