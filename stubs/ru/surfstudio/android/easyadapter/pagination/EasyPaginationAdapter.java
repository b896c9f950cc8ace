// Stand-in for surfstudio's EasyPaginationAdapter (not served by any registry): an EasyAdapter that
// asks for the next page when its last row is bound while the list is READY. Only the members the app calls.
package ru.surfstudio.android.easyadapter.pagination;

import androidx.annotation.NonNull;

import java.util.Objects;

import ru.surfstudio.android.easyadapter.EasyAdapter;
import ru.surfstudio.android.easyadapter.ItemList;
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;
import ru.surfstudio.android.easyadapter.item.BaseItem;
import ru.surfstudio.android.easyadapter.item.BindableItem;

public class EasyPaginationAdapter extends EasyAdapter {
    public interface OnShowMoreListener {
        void onShowMore();
    }

    private final OnShowMoreListener onShowMoreListener;
    private PaginationState state = PaginationState.COMPLETE;
    private ItemList shown = ItemList.create();

    public EasyPaginationAdapter(OnShowMoreListener onShowMoreListener) {
        this.onShowMoreListener = onShowMoreListener;
    }

    public void setItems(@NonNull ItemList itemList, @NonNull PaginationState state) {
        this.state = state;
        // rows whose data are unchanged are not bound again (a render that only moves a loading
        // flag), so the last row does not ask a second time for the page already loading
        if (sameRows(itemList)) return;
        shown = itemList;
        setItems(itemList);
    }

    private boolean sameRows(ItemList itemList) {
        if (itemList.size() != shown.size()) return false;
        for (int i = 0; i < itemList.size(); i++) {
            BaseItem now = itemList.get(i), before = shown.get(i);
            if (now.getController() != before.getController() || !(now instanceof BindableItem && before instanceof BindableItem)
                    || !Objects.equals(((BindableItem<?>) now).getData(), ((BindableItem<?>) before).getData())) return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == getItemCount() - 1 && state == PaginationState.READY) {
            // asked once per page: the next setItems says whether more remain
            state = PaginationState.COMPLETE;
            onShowMoreListener.onShowMore();
        }
    }
}
