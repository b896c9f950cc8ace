package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_service. */
public class ItemBindingImpl extends databinding.ItemBinding {
    public ItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
