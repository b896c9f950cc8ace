package loyalty.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_cashback_icons. */
public class ItemCashbackIconsBinding extends bindings.CashbackIconsBinding {
    public ItemCashbackIconsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
