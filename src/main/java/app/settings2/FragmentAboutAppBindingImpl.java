package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout fragment_about_app. */
public class FragmentAboutAppBindingImpl extends app.settings2.FragmentAboutAppBinding {
    public FragmentAboutAppBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
