package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_push_email. */
public class ItemPushEmailBinding extends bindings.PlainBinding {
    public ItemPushEmailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
