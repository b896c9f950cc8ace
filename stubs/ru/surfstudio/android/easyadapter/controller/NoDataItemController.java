// Stand-in for surfstudio's EasyAdapter NoDataItemController: a row kind without data.
package ru.surfstudio.android.easyadapter.controller;

import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;
import ru.surfstudio.android.easyadapter.item.NoDataItem;

public abstract class NoDataItemController<H extends BaseViewHolder> extends BaseItemController<H, NoDataItem<H>> {

    @Override
    public void bind(H holder, NoDataItem<H> item) {
    }
}
