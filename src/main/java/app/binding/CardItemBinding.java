package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds2;

/**
 * Binding-класс для <i>card</i>.
 */
public abstract class CardItemBinding extends ViewDataBinding {

    /**
     * Filled from slot 0 in the implementation, which has no id entry for it.
     */
    public final CardView card;

    public final TextView textTitle;

    public final TextView textSubtitle;

    public final ImageView image;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected CardItemBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            @NonNull final CardView card,
            @NonNull final TextView textTitle,
            @NonNull final TextView textSubtitle,
            @NonNull final ImageView image
    ) {
        // All four views are stored as given, with no null checks; @NonNull is not enforced at
        // runtime.
        super(bindingComponent, rootLayout, bindingsLength);
        this.card = card;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.image = image;
    }

    /**
     * Инициализация binding-класса.
     *
     * @param inflater  Механизм раздувки
     * @param parent    Корневое представление
     * @param needsRoot Необходимость в корне
     * @see #inflateWith(LayoutInflater, ViewGroup, boolean, Object)
     */
    @NonNull
    public static CardItemBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean needsRoot
    ) {
        // Same result as inflateWith with the component returned by
        // DataBindingUtil.getDefaultComponent.
        return inflateWith(inflater, parent, needsRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Инициализация binding-класса.
     *
     * @param bindingComponent Компонент привязки
     * @param inflater         Механизм раздувки
     * @param parent           Корневое представление
     * @param needsRoot        Необходимость в корне
     * @see #inflate(LayoutInflater, ViewGroup, boolean)
     */
    @Deprecated
    @NonNull
    public static CardItemBinding inflateWith(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean needsRoot,
            @Nullable final Object bindingComponent
    ) {
        // The cast assumes the layout LayoutIds2.cardItem yields a CardItemBinding; any other
        // binding type there throws ClassCastException. parent and needsRoot are passed through
        // unchanged.
        return (CardItemBinding)

                inflateInternal(inflater, LayoutIds2.item_services, parent, needsRoot, bindingComponent);
    }

}
