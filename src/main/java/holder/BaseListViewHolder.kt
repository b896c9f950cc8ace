package holder

import android.view.View
import ru.surfstudio.android.easyadapter.holder.BindableViewHolder

/**
 * Holder of one row that shows a value of type [T].
 */
abstract class BaseListViewHolder<T>(view: View) : BindableViewHolder<T>(view)
