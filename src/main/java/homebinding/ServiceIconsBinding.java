package homebinding;

import android.view.View;

/** Binding of layout flexbox_for_icon_service: the views the screen reads. */
public abstract class ServiceIconsBinding extends bindings.PlainBinding {
    public final com.google.android.flexbox.FlexboxLayout iconServiceFb;

    protected ServiceIconsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        iconServiceFb = root.findViewById(ru.telvolin.R.id.iconServiceFb);
    }
}
