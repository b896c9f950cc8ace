package loyalty.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_stock. */
public class ItemStockBinding extends bindings.StockPagerBinding {
    public ItemStockBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
