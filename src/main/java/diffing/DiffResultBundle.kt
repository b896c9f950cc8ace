package diffing

import androidx.recyclerview.widget.DiffUtil
import ru.surfstudio.android.easyadapter.ItemList
import util.pair.ObjectPair

/**
 * Результат расчёта DiffUtil'ом
 *
 * @param diffResult результат сравнения старых и новых айтемов
 * @param calculationBundle сами новые айтемы
 */
internal data class DiffResultBundle(
    val diffResult: DiffUtil.DiffResult?,
    private val calculationBundle: DiffCalculationBundle
) {
    /**
     * Both properties read through to the private calculation bundle, so they always match the
     * items the diff was computed for.
     */
    val items: ItemList
        get() = calculationBundle.items

    val newItemInfo: List<ObjectPair>
        get() = calculationBundle.newItemInfo
}
