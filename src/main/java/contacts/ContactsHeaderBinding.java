/*
 * Declares the data binding for the contacts header layout, exposing its single title view.
 */
package contacts;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the header title view.
 */
public abstract class ContactsHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    protected ContactsHeaderBinding(
            @NonNull Object bindingComponent,
            @NonNull View root,
            int localFieldCount,
            @NonNull TextView titleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }
}
