// Stand-in for surfstudio's EasyAdapter BaseItem: one row and the controller that binds it.
package ru.surfstudio.android.easyadapter.item;

import ru.surfstudio.android.easyadapter.controller.BaseItemController;

public abstract class BaseItem {
    private final BaseItemController controller;

    protected BaseItem(BaseItemController controller) {
        this.controller = controller;
    }

    public BaseItemController getController() {
        return controller;
    }
}
