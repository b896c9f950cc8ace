package databinding;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;

/** Binding of layout item_service: the views the screen reads. */
public abstract class ItemBinding extends bindings.PlainBinding {
    public final androidx.cardview.widget.CardView cardView;
    public final android.widget.ImageView imageView;
    public final android.widget.TextView textView;
    public final android.widget.FrameLayout frameLayout;

    protected ItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        cardView = root.findViewById(ru.telvolin.R.id.cardView);
        imageView = root.findViewById(ru.telvolin.R.id.imageView);
        textView = root.findViewById(ru.telvolin.R.id.textView);
        frameLayout = root.findViewById(ru.telvolin.R.id.frameLayout);
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, ru.telvolin.R.layout.item_service, parent, attachToParent);
    }
}
