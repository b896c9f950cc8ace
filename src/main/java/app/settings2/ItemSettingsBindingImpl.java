package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_device. */
public class ItemSettingsBindingImpl extends app.settings2.ItemSettingsBinding {
    public ItemSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
