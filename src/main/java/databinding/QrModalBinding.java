package databinding;

import android.view.View;

/** Binding of layout fragment_qr_modal: the views the screen reads. */
public abstract class QrModalBinding extends bindings.PlainBinding {
    public final android.widget.ImageView imageView;
    public final android.widget.TextView titleView;

    protected QrModalBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        imageView = root.findViewById(ru.telvolin.R.id.imageView);
        titleView = root.findViewById(ru.telvolin.R.id.titleView);
    }
}
