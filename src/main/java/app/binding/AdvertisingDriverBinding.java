/*
 * Abstract binding base for the driver variant of the advertising layout. It holds an app bar, a
 * toolbar, a title text and a recycler list, plus a nullable view model of the driver type. The
 * protected constructor initializes ViewDataBinding with the binding component, root view and
 * bindings length, then stores each supplied view in a public final field. getViewModel returns
 * the protected field that a subclass setter fills, or null before that.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import ru.telvolin.f_advertising.advertising.AdvertisingViewModelForDriver;

/**
 * Binding-класс для рекламы для водителя.
 */
public abstract class AdvertisingDriverBinding extends ViewDataBinding {

    /**
     * @return Возвращает значение свойства {@code viewModel} или {@code null}, если оно не установлено.
     */
    @Nullable
    public AdvertisingViewModelForDriver getViewModel() {
        return viewModel;
    }

    /**
     * Содержимое значения свойства {@code viewModel}.
     */
    @Nullable
    protected AdvertisingViewModelForDriver viewModel;

    public final AppBarLayout appBar;

    public final RecyclerView recyclerList;

    public final TextView textTitle;

    public final Toolbar toolbar;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected AdvertisingDriverBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            @NonNull final AppBarLayout appBar,
            @NonNull final RecyclerView recyclerList,
            @NonNull final TextView textTitle,
            @NonNull final Toolbar toolbar
    ) {
        // Java requires the super call first, so the view fields are set only after
        // ViewDataBinding has been initialized.
        super(bindingComponent, rootLayout, bindingsLength);
        this.appBar = appBar;
        this.recyclerList = recyclerList;
        this.textTitle = textTitle;
        this.toolbar = toolbar;
    }
}
