package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout fragment_profile_data. */
public class FragmentProfileDataBindingImpl extends FragmentProfileDataBinding {
    public FragmentProfileDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
