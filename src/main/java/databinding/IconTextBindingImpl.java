package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_information. */
public class IconTextBindingImpl extends bindings.PlainBinding {
    public IconTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
