package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout flexbox_for_icon_service. */
public class FlexBindingImpl extends homebinding.ServiceIconsBinding {
    public FlexBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
