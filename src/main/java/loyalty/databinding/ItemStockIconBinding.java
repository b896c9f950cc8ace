package loyalty.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_stock_icon. */
public class ItemStockIconBinding extends bindings.PlainBinding {
    public ItemStockIconBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
