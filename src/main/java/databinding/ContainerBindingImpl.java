package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout liner_for_icon_information. */
public class ContainerBindingImpl extends bindings.PlainBinding {
    public ContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
