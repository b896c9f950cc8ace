/*
 * Tree node that carries one data value of type T along with the list adapter that binds it.
 */
package ui.tree;

import adapter.BaseListAdapter;
import holder.BaseListViewHolder;

public final class DataNode<T, H extends BaseListViewHolder<T>> extends TreeNode<H> {
    private T data;

    public DataNode(T data, BaseListAdapter<T, H> adapter) {
        super(adapter);
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
