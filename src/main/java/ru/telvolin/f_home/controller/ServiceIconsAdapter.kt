/*
 * Shows a whole list of ServiceIcon entries as one flexbox holder. Each bind clears the flexbox,
 * then inflates one card per icon. It sizes the card from the icon's dimension resources and the
 * screen width, fills in the image, text and background, and adds the card. Tapping a card passes
 * that icon to onItemClick. getKey uses the list's string form as its identity.
 */
package ru.telvolin.f_home.controller

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.DataBindingUtil

import holder.BaseListViewHolder

import databinding.ItemBinding
import homebinding.ServiceIconsBinding
import services.ServiceItem

import ru.telvolin.f_home.R

import app.services.ServiceIcon
import adapter.BaseListAdapter

internal class ServiceIconsAdapter(
    private val onItemClick: (ServiceItem) -> Unit
) : BaseListAdapter<List<ServiceIcon>, ServiceIconsAdapter.ServiceIconsViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup): ServiceIconsViewHolder {

        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the binding is only inflated here and the list that receives
        // the returned holder attaches its root.
        val binding = DataBindingUtil.inflate<ServiceIconsBinding>(inflater, R.layout.flexbox_for_icon_service, parent, false)
        return ServiceIconsViewHolder(binding)
    }

    /**
     * Two lists give the same key when their toString output matches, so the key follows whatever
     * ServiceIcon's toString includes.
     */
    override fun getKey(data: List<ServiceIcon>): String = data.toString()

    inner class ServiceIconsViewHolder(
        private val binding: ServiceIconsBinding,
    ) : BaseListViewHolder<List<ServiceIcon>>(binding.root) {

        override fun bind(data: List<ServiceIcon>) {
            val flexboxLayout = binding.iconServiceFb

            // Holders are reused, so without this call the icons from an earlier bind would stay
            // and the new ones would be added after them.
            flexboxLayout.removeAllViews() // Удаляем ранее добавленные дочерние элементы

            val context = flexboxLayout.context
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // The width of the whole display in pixels, not the width of the flexbox, is the base
            // for the half- and third-width cards below.
            val screenWidth = displayMetrics.widthPixels

            for (serviceIcon in data) {
                val itemBinding = ItemBinding.inflate(LayoutInflater.from(context), flexboxLayout, false)
                val itemView = itemBinding.root
                itemView.setOnClickListener { onItemClick(serviceIcon) }

                val cardLayoutParams = itemBinding.cardView.layoutParams
                val imageViewLayoutParams = itemBinding.imageView.layoutParams

                (cardLayoutParams).height = context.resources.getDimensionPixelSize(serviceIcon.heightLayout)
                (imageViewLayoutParams).height = context.resources.getDimensionPixelSize(serviceIcon.heightImage)

                // isTwoScreen is checked first, so an icon flagged as both two-screen and
                // third-screen gets the half width.
                if (serviceIcon.isTwoScreen) {
                    // For example, a 1080 px wide screen with a 16 px margin gives 1080 / 2 - 16 =
                    // 524 px per card.
                    val itemWidth = screenWidth / 2 - context.resources.getDimensionPixelSize(R.dimen.service_icon_two_screen_margin)
                    (cardLayoutParams).width = itemWidth
                } else if (serviceIcon.isThirdScreen) {
                    val itemWidth = screenWidth / 3 - context.resources.getDimensionPixelSize(R.dimen.service_icon_third_screen_margin)
                    (cardLayoutParams).width = itemWidth
                } else {
                    (cardLayoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                itemBinding.imageView.setImageResource(serviceIcon.image)
                itemBinding.textView.setText(serviceIcon.text)
                itemBinding.frameLayout.setBackgroundResource(serviceIcon.background)

                flexboxLayout.addView(itemBinding.root)
            }
        }


    }
}
