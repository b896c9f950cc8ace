package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout item_advertising_driver. */
public class CardImageBindingImpl extends bindings.PlainBinding {
    public CardImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
