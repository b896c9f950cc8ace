package adapter

import android.view.ViewGroup
import holder.BaseListViewHolder
import ru.surfstudio.android.easyadapter.controller.BindableItemController

/**
 * Controller of one row kind in an EasyAdapter list: makes its holder and names each row by a key.
 */
abstract class BaseListAdapter<T, VH : BaseListViewHolder<T>> : BindableItemController<T, VH>() {

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    open fun getKey(data: T): String = data.hashCode().toString()

    override fun createViewHolder(parent: ViewGroup): VH = onCreateViewHolder(parent)

    override fun getItemId(data: T): Any = getKey(data)
}
