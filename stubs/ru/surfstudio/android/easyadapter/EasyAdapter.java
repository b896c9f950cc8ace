// Stand-in for surfstudio's EasyAdapter (not served by any registry): a RecyclerView adapter whose
// rows are items, each bound by the controller it was added with. Only the members the app calls.
package ru.surfstudio.android.easyadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.surfstudio.android.easyadapter.controller.BaseItemController;
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;
import ru.surfstudio.android.easyadapter.item.BaseItem;

public class EasyAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<BaseItem> items = new ArrayList<>();
    private final Map<Integer, BaseItemController> controllers = new HashMap<>();

    public void setItems(@NonNull ItemList itemList) {
        items.clear();
        items.addAll(itemList);
        for (BaseItem item : itemList) {
            controllers.put(item.getController().viewType(), item.getController());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getController().viewType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return controllers.get(viewType).createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        BaseItem item = items.get(position);
        item.getController().bind(holder, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
