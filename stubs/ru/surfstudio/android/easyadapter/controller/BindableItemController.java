// Stand-in for surfstudio's EasyAdapter BindableItemController: binds a row's data to its holder.
package ru.surfstudio.android.easyadapter.controller;

import ru.surfstudio.android.easyadapter.holder.BindableViewHolder;
import ru.surfstudio.android.easyadapter.item.BindableItem;

public abstract class BindableItemController<T, H extends BindableViewHolder<T>>
        extends BaseItemController<H, BindableItem<T>> {

    @Override
    public void bind(H holder, BindableItem<T> item) {
        holder.bind(item.getData());
    }

    public Object getItemId(T data) {
        return String.valueOf(data.hashCode());
    }
}
