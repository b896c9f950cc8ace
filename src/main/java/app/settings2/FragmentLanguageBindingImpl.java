package app.settings2;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_language. */
public class FragmentLanguageBindingImpl extends app.settings2.FragmentLanguageBinding {
    public FragmentLanguageBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
