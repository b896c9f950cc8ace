package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout fragment_settings. */
public class FragmentSettingsBindingImpl extends app.settings2.FragmentSettingsBinding {
    public FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
