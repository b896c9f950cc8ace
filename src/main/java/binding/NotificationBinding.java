package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of the notification container's layout (res.Layout.notification: only its container). */
public abstract class NotificationBinding extends ViewDataBinding {

    protected NotificationBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
