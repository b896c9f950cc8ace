/*
 * Abstract binding base for the social screen layout, with an app bar, a recycler list, a toolbar
 * and a title text, plus a nullable view model. The protected constructor initializes
 * ViewDataBinding with the binding component, root view and bindings length, then stores each view
 * in a public final field. getViewModel returns the protected field filled by a subclass setter,
 * or null before that.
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

import ru.telvolin.f_advertising.social.SocialViewModel;

/**
 * Binding-класс для социальных.
 */
public abstract class SocialBinding extends ViewDataBinding {

    /**
     * @return Возвращает значение свойства {@code viewModel} или {@code null}, если оно не установлено.
     */
    @Nullable
    public SocialViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Содержимое значения свойства {@code viewModel}.
     */
    @Nullable
    protected SocialViewModel viewModel;

    public final AppBarLayout appBar;

    public final RecyclerView recyclerList;

    public final Toolbar toolbar;

    public final TextView textTitle;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected SocialBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            @NonNull final AppBarLayout appBar,
            @NonNull final RecyclerView recyclerList,
            @NonNull final Toolbar toolbar,
            @NonNull final TextView textTitle
    ) {
        // The parameter order (app bar, list, toolbar, title) differs from the order of the
        // advertising bindings, so SocialBindingImpl must follow this one.
        super(bindingComponent, rootLayout, bindingsLength);
        this.appBar = appBar;
        this.recyclerList = recyclerList;
        this.toolbar = toolbar;
        this.textTitle = textTitle;
    }
}
