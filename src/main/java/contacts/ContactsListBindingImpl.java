/*
 * Binds the contacts list screen. The app bar, toolbar and recycler view ids map to slots 1, 2 and
 * 3, the root layout takes slot 0, and the private constructor casts each slot to its type.
 * setVariable accepts only the id held in ContactsBindingVersion.version, stores that value as the
 * view model and returns false for any other id. executeBindings only clears the dirty flags.
 */
package contacts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import ru.telvolin.f_contacts.ContactsBindingVersion;
import ru.telvolin.f_contacts.ContactsIds;
import ru.telvolin.f_contacts.ContactsViewModel;

public class ContactsListBindingImpl extends ContactsListBinding {

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Keys are view ids and values are slot indexes. Slot 0 is left for the root, giving the count
     * of 4 used by mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(ContactsIds.APP_BAR, 1);
        sViewsWithIds.put(ContactsIds.TOOLBAR, 2);
        sViewsWithIds.put(ContactsIds.RECYCLER_VIEW, 3);
    }

    public ContactsListBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(
            int variableId,
            @Nullable Object value
    ) {
        boolean handled = false;
        // Returning false for an unknown id tells the caller the value was not taken.
        if (ContactsBindingVersion.version == variableId) {
            setViewModel((ContactsViewModel)value);
            handled = true;
        }
        return handled;
    }

    public void markDirty() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true until executeBindings clears
            // it.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    public void setViewModel(@Nullable ContactsViewModel viewModel) {
        // Stores the model without marking the binding dirty or requesting a rebind.
        this.viewModel = viewModel;
    }

    private ContactsListBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        // Slots are passed as appBar 1, recyclerView 3 and toolbar 2 to match the superclass
        // parameter order.
        super(
                bindingComponent,
                root,
                0,
                (AppBarLayout)bindings[1],
                (RecyclerView)bindings[3],
                (Toolbar)bindings[2]
        );
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
