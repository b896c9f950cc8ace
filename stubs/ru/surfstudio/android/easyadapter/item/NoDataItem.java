// Stand-in for surfstudio's EasyAdapter NoDataItem: a row without data.
package ru.surfstudio.android.easyadapter.item;

import ru.surfstudio.android.easyadapter.controller.NoDataItemController;

public class NoDataItem<H> extends BaseItem {
    public NoDataItem(NoDataItemController<?> controller) {
        super(controller);
    }
}
