/*
 * Abstract binding base exposing a single FlexboxLayout, which the protected constructor stores
 * after ViewDataBinding is initialized; FlexboxBindingImpl passes slot 0, the root view, as that
 * layout.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Binding-класс для flexbox.
 */
public abstract class FlexboxBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor and never changed.
     */
    public final FlexboxLayout flexbox;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected FlexboxBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            final @NonNull FlexboxLayout flexbox
    ) {
        super(bindingComponent, rootLayout, bindingsLength);
        this.flexbox = flexbox;
    }
}
