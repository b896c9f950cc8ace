// Stand-in for surfstudio's EasyAdapter ItemList: the rows of an EasyAdapter, each with its controller.
package ru.surfstudio.android.easyadapter;

import java.util.ArrayList;
import java.util.Collection;

import ru.surfstudio.android.easyadapter.controller.BindableItemController;
import ru.surfstudio.android.easyadapter.controller.NoDataItemController;
import ru.surfstudio.android.easyadapter.item.BaseItem;
import ru.surfstudio.android.easyadapter.item.BindableItem;
import ru.surfstudio.android.easyadapter.item.NoDataItem;

public class ItemList extends ArrayList<BaseItem> {

    public static ItemList create() {
        return new ItemList();
    }

    public static <T> ItemList create(Collection<T> data, BindableItemController<T, ?> controller) {
        return new ItemList().addAll(data, controller);
    }

    public <T> ItemList add(T data, BindableItemController<T, ?> controller) {
        super.add(new BindableItem<>(data, controller));
        return this;
    }

    public ItemList add(NoDataItemController<?> controller) {
        super.add(new NoDataItem<>(controller));
        return this;
    }

    public <T> ItemList addAll(Collection<T> data, BindableItemController<T, ?> controller) {
        for (T value : data) {
            add(value, controller);
        }
        return this;
    }
}
