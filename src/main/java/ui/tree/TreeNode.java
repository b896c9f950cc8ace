/*
 * Base tree node: public previous and next references chain nodes together, size and position are
 * public counters, and each node keeps the adapter passed at construction.
 */
package ui.tree;

import androidx.recyclerview.widget.RecyclerView;

import adapter.TreeAdapter;

public class TreeNode<H extends RecyclerView.ViewHolder> {
    public TreeNode<H> previous;
    public TreeNode<H> next;
    public int size;
    public int position;

    private TreeAdapter<H, ? extends TreeNode> adapter;

    public TreeNode(TreeAdapter<H, ? extends TreeNode> adapter) {
        this.adapter = adapter;
    }

    public TreeAdapter<H, ? extends TreeNode> getAdapter() {
        return adapter;
    }

}
