package adapters

import android.view.ViewGroup
import ru.surfstudio.android.easyadapter.controller.NoDataItemController
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder

/**
 * Controller of a row that shows no data (a card, a button): it only makes the row's holder.
 */
abstract class BaseAdapter<VH : BaseViewHolder> : NoDataItemController<VH>() {

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    override fun createViewHolder(parent: ViewGroup): VH = onCreateViewHolder(parent)
}
