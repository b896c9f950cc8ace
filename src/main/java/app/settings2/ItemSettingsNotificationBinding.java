package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_settings_notification. */
public class ItemSettingsNotificationBinding extends app.settings2.SettingsItemBinding {
    public ItemSettingsNotificationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
