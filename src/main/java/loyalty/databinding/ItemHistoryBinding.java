package loyalty.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_history. */
public class ItemHistoryBinding extends bindings.AmountBinding {
    public ItemHistoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
