package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_settings_button. */
public class ItemSettingsButtonBinding extends app.settings2.ButtonClickBinding {
    public ItemSettingsButtonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
