/*
 * Abstract binding base for a linear item layout. It exposes a container, two image views and
 * three text views as public final fields and has no view model. The protected constructor
 * initializes ViewDataBinding with the binding component, root view and bindings length, then
 * stores each view once.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding-класс для <i>linear</i>.
 */
public abstract class LinearItemBinding extends ViewDataBinding {

    /**
     * LinearItemBindingImpl passes slot 0, the root view, as this container.
     */
    public final LinearLayout container;

    public final ImageView image;

    public final TextView textOne;

    public final ImageView imageSecond;

    public final TextView textTwo;

    public final TextView textThree;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected LinearItemBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            @NonNull final LinearLayout container,
            @NonNull final ImageView image,
            @NonNull final TextView textOne,
            @NonNull final ImageView imageSecond,
            @NonNull final TextView textTwo,
            @NonNull final TextView textThree
    ) {
        // The parameter order is the order that LinearItemBindingImpl must follow. Several
        // neighbours share a type, e.g. image and imageSecond, so a swap would still compile.
        super(bindingComponent, rootLayout, bindingsLength);
        this.container = container;
        this.image = image;
        this.textOne = textOne;
        this.imageSecond = imageSecond;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }
}
