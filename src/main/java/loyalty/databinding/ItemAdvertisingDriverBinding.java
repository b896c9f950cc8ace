package loyalty.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_advertising_driver. */
public class ItemAdvertisingDriverBinding extends bindings.PlainBinding {
    public ItemAdvertisingDriverBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
