package diffing

import ru.surfstudio.android.easyadapter.ItemList
import util.pair.ObjectPair

/**
 * Данные для расчёта DiffResult DiffUtil'ом
 * @param items список новых айтемов для сравнения
 * @param oldItemInfo список [ObjectPair] для сравнения с [newItemInfo]
 * @param newItemInfo список [ObjectPair] для сравнения с [oldItemInfo]
 */
internal data class DiffCalculationBundle(
    val items: ItemList,
    val oldItemInfo: List<ObjectPair>,
    val newItemInfo: List<ObjectPair>
)
