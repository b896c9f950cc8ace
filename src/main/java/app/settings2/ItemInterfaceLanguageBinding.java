package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_interface_language. */
public class ItemInterfaceLanguageBinding extends app.settings2.StringItemBinding {
    public ItemInterfaceLanguageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
