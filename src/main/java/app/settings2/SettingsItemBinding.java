package app.settings2;

import android.view.View;

/** Binding of layout item_settings_notification: the views the screen reads. */
public abstract class SettingsItemBinding extends bindings.PlainBinding {
    public final android.widget.TextView title;
    public final android.widget.ImageView icon;

    protected SettingsItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        title = root.findViewById(ru.telvolin.R.id.title);
        icon = root.findViewById(ru.telvolin.R.id.icon);
    }
}
