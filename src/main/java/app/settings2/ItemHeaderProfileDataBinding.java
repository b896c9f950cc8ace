package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_header_profile_data. */
public class ItemHeaderProfileDataBinding extends bindings.PlainBinding {
    public ItemHeaderProfileDataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
