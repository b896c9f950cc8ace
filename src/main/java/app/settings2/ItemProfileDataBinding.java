package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_profile_data. */
public class ItemProfileDataBinding extends bindings.PlainBinding {
    public ItemProfileDataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
