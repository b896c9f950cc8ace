/*
 * Abstract view-binding base for a screen layout that holds an app bar, a toolbar, a title text, a
 * radio group with two radio buttons and a recycler list, plus a nullable view model. A subclass
 * finds the views and hands them to the protected constructor. That constructor first passes the
 * binding component, root view and bindings length to ViewDataBinding, then stores each view in a
 * public final field. A subclass setter fills the protected view model field, and getViewModel
 * returns the last value stored there, or null until one is set.
 */
package app.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import ru.telvolin.f_advertising.advertising.AdvertisingViewModel;

/**
 * Binding-класс для рекламы.
 */
public abstract class AdvertisingBinding extends ViewDataBinding {

    /**
     * @return Возвращает значение свойства {@code viewModel} или {@code null}, если оно не установлено.
     */
    @Nullable
    public AdvertisingViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Содержимое значения свойства {@code viewModel}.
     */
    @Nullable
    protected AdvertisingViewModel viewModel;

    /**
     * Each view field is assigned exactly once, in the constructor, so callers can hold on to
     * these references for the binding's lifetime.
     */
    public final AppBarLayout appBar;

    public final RadioButton radioFirst;

    public final RadioButton radioSecond;

    public final RadioGroup radioGroup;

    public final RecyclerView recyclerList;

    public final TextView textTitle;

    public final Toolbar toolbar;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected AdvertisingBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            @NonNull final AppBarLayout appBar,
            @NonNull final RadioButton radioFirst,
            @NonNull final RadioButton radioSecond,
            @NonNull final RadioGroup radioGroup,
            @NonNull final RecyclerView recyclerList,
            @NonNull final TextView textTitle,
            @NonNull final Toolbar toolbar
    ) {
        super(bindingComponent, rootLayout, bindingsLength);
        this.appBar = appBar;
        this.radioFirst = radioFirst;
        this.radioSecond = radioSecond;
        this.radioGroup = radioGroup;
        this.recyclerList = recyclerList;
        this.textTitle = textTitle;
        this.toolbar = toolbar;
    }
}
