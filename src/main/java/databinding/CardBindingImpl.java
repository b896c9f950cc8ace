package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_advertising. */
public class CardBindingImpl extends bindings.PlainBinding {
    public CardBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
