/*
 * Tree node that holds only its adapter and carries no data of its own.
 */
package ui.tree;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseAdapter2;

public final class PlaceholderNode<H extends RecyclerView.ViewHolder> extends TreeNode<H> {
    public PlaceholderNode(BaseAdapter2<H> adapter) {
        super(adapter);
    }
}
