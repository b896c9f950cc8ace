// Stand-in for surfstudio's EasyAdapter BaseItemController: makes and binds the holders of one row kind.
package ru.surfstudio.android.easyadapter.controller;

import android.view.ViewGroup;

import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;
import ru.surfstudio.android.easyadapter.item.BaseItem;

public abstract class BaseItemController<H extends BaseViewHolder, I extends BaseItem> {

    public abstract H createViewHolder(ViewGroup parent);

    public abstract void bind(H holder, I item);

    /** One view type per controller class. */
    public int viewType() {
        return getClass().getName().hashCode();
    }
}
