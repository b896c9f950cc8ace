/*
 * RecyclerView list adapter for SocialIcon items. Each new holder inflates the item_social
 * data-binding layout. Binding sets the card background, the icon, the title and an optional
 * second text from values held on the item.
 */
package app.socialicons

import adapter.BaseListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.ConstraintCardBinding
import app.resources2.LayoutIds2
import holder.BaseListViewHolder
import ru.telvolin.f_advertising.social.model.SocialIcon

class SocialIconAdapter : BaseListAdapter<SocialIcon, SocialIconAdapter.SocialIconViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup): SocialIconViewHolder {
    // The inflater comes from the parent's context, and attachToRoot is false because RecyclerView
    // attaches holder views itself.
    val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val binding: ConstraintCardBinding =
      DataBindingUtil.inflate(inflater, LayoutIds2.item_social, parent, false)
    return SocialIconViewHolder(binding)
  }

  fun prepareItem(data: SocialIcon): SocialIcon {
    return data
  }

  inner class SocialIconViewHolder(private val binding: ConstraintCardBinding) :
    BaseListViewHolder<SocialIcon>(binding.root) {

    override fun bind(data: SocialIcon) {
      binding.constraintLayout.setBackgroundResource(data.background)
      binding.image.setBackgroundResource(data.icon)
      binding.textTwo.setText(data.title)
      // The text is converted to an Int and used as a resource id; when it is null, the second
      // text view keeps whatever a recycled holder showed before.
      data.text?.toInt()?.let { text ->
        binding.textOne.setText(text)
      }
    }
  }
}
