package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_loyalty. */
public class ListItemBindingImpl extends bindings.PlainBinding {
    public ListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
