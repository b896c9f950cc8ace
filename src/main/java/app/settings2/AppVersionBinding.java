package app.settings2;

import android.view.View;

/** Binding of layout item_header: the views the screen reads. */
public abstract class AppVersionBinding extends bindings.PlainBinding {
    public final android.widget.TextView versionView;
    public final android.widget.TextView titleView;
    public final android.view.View copyView;

    protected AppVersionBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        versionView = root.findViewById(ru.telvolin.R.id.versionView);
        titleView = root.findViewById(ru.telvolin.R.id.titleView);
        copyView = root.findViewById(ru.telvolin.R.id.copyView);
    }
}
