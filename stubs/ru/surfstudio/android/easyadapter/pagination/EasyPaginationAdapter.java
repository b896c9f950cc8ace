// Stand-in for surfstudio's EasyPaginationAdapter (not served by any registry): an EasyAdapter that
// asks for the next page when its last row is bound while the list is READY. Only the members the app calls.
package ru.surfstudio.android.easyadapter.pagination;

import androidx.annotation.NonNull;

import ru.surfstudio.android.easyadapter.EasyAdapter;
import ru.surfstudio.android.easyadapter.ItemList;
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;

public class EasyPaginationAdapter extends EasyAdapter {
    public interface OnShowMoreListener {
        void onShowMore();
    }

    private final OnShowMoreListener onShowMoreListener;
    private PaginationState state = PaginationState.COMPLETE;

    public EasyPaginationAdapter(OnShowMoreListener onShowMoreListener) {
        this.onShowMoreListener = onShowMoreListener;
    }

    public void setItems(@NonNull ItemList itemList, @NonNull PaginationState state) {
        this.state = state;
        setItems(itemList);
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
