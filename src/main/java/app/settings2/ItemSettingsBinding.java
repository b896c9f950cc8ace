package app.settings2;

import android.view.View;

/** Binding of layout item_device: the views the screen reads. */
public abstract class ItemSettingsBinding extends bindings.PlainBinding {
    public final android.widget.TextView itemSubtitle;
    public final android.widget.TextView subTitleTv;
    public final android.view.View arrowIv;

    protected ItemSettingsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        itemSubtitle = root.findViewById(ru.telvolin.R.id.itemSubtitle);
        subTitleTv = root.findViewById(ru.telvolin.R.id.subTitleTv);
        arrowIv = root.findViewById(ru.telvolin.R.id.arrowIv);
    }
}
