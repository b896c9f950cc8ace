package loyalty.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_cashback. */
public class ItemCashbackBinding extends bindings.PlainBinding {
    public ItemCashbackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
