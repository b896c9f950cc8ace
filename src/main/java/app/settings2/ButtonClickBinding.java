package app.settings2;

import android.view.View;

/** Binding of layout item_settings_button: the views the screen reads. */
public abstract class ButtonClickBinding extends bindings.PlainBinding {
    public final android.widget.Button button;

    protected ButtonClickBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        button = root.findViewById(ru.telvolin.R.id.button);
    }
}
