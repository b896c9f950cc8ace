/*
 * Shows a list of UserDataInfo items in rows inflated through data binding from a layout id the
 * caller chooses. Each row shows the company name, the user name and a circle-cropped photo loaded
 * by Glide. A tap on any row calls the same no-argument callback, so the handler cannot tell which
 * row was tapped.
 */
package app.resources

import adapter.BaseListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ru.telvolin.R
import holder.BaseListViewHolder
import ru.telvolin.domain.settings.UserDataInfo

class UserDataAdapter(
    @LayoutRes private val layoutRes: Int,
    private val onClickListener: () -> Unit
) : BaseListAdapter<UserDataInfo, UserDataAdapter.UserDataViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): UserDataViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, layoutRes, parent, false)
        return UserDataViewHolder(binding)
    }

    /**
     * Items are keyed by userName, so two entries with the same user name get the same key.
     */
    override fun getKey(data: UserDataInfo): String {
        return data.userName
    }

    inner class UserDataViewHolder(
        private val binding: ViewDataBinding
    ) : BaseListViewHolder<UserDataInfo>(binding.root) {

        override fun bind(data: UserDataInfo) {
            binding.root.setOnClickListener { onClickListener.invoke() }

            // Views are found by id on the generic binding, so any layoutRes passed in must
            // contain company_name, user_name and userPhoto views.
            val companyName: TextView = binding.root.findViewById(R.id.company_name)
            val userName: TextView = binding.root.findViewById(R.id.user_name)
            val userPhotoView: ImageView = binding.root.findViewById(R.id.userPhoto)

            companyName.text = data.companyName
            userName.text = data.userName

            // The placeholder drawable is shown until the photo has loaded.
            Glide.with(binding.root)
                .load(data.userPhoto)
                .placeholder(R.drawable.ic_companies_logo)
                .apply(RequestOptions.circleCropTransform())
                .into(userPhotoView)
        }
    }
}
