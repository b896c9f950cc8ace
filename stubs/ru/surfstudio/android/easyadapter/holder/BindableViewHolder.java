// Stand-in for surfstudio's EasyAdapter BindableViewHolder: a holder that shows one row's data.
package ru.surfstudio.android.easyadapter.holder;

import android.view.View;
import android.view.ViewGroup;

public abstract class BindableViewHolder<T> extends BaseViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public BindableViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    public abstract void bind(T data);
}
