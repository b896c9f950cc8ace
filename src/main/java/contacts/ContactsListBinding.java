/*
 * Declares the binding for the contacts list screen. The app bar, toolbar and recycler view are
 * fixed at construction, while the ContactsViewModel is a nullable field read through
 * getViewModel. The constructor takes them in the order appBar, recyclerView, toolbar, which
 * differs from the field order, so arguments must follow the parameter list.
 */
package contacts;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import ru.telvolin.f_contacts.ContactsViewModel;

/**
 * Holds the AppBar/Toolbar/RecyclerView views and the ViewModel.
 */
public abstract class ContactsListBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Null until the subclass's setViewModel or setVariable supplies a model.
     */
    @Nullable
    protected ContactsViewModel viewModel;

    protected ContactsListBinding(
            @NonNull Object bindingComponent,
            @NonNull View root,
            int localFieldCount,
            @NonNull AppBarLayout appBar,
            @NonNull RecyclerView recyclerView,
            @NonNull Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Nullable
    public ContactsViewModel getViewModel() {
        return viewModel;
    }
}
