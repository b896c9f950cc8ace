package app.settings2;

import android.view.View;

/** Binding of layout item_interface_language: the views the screen reads. */
public abstract class StringItemBinding extends bindings.PlainBinding {
    public final android.view.View container;
    public final android.widget.TextView title;

    protected StringItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        container = root.findViewById(ru.telvolin.R.id.container);
        title = root.findViewById(ru.telvolin.R.id.title);
    }
}
