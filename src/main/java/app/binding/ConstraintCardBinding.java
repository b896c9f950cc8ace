/*
 * Abstract binding base that exposes an image, a constraint layout, a card and two text views as
 * public final fields and carries no view model. The protected constructor initializes
 * ViewDataBinding with the binding component, root view and bindings length, then stores each view
 * once.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding-класс для constraint_card.
 */
public abstract class ConstraintCardBinding extends ViewDataBinding {

    public final ImageView image;

    public final ConstraintLayout constraintLayout;

    /**
     * ConstraintCardBindingImpl passes slot 0, the root view, as this card.
     */
    public final CardView card;

    public final TextView textOne;

    public final TextView textTwo;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected ConstraintCardBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            @NonNull final ImageView image,
            @NonNull final ConstraintLayout constraintLayout,
            @NonNull final CardView card,
            @NonNull final TextView textOne,
            @NonNull final TextView textTwo
    ) {
        // The super call must come before the field assignments, as Java requires.
        super(bindingComponent, rootLayout, bindingsLength);
        this.image = image;
        this.constraintLayout = constraintLayout;
        this.card = card;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }
}
