/*
 * Binds the header layout by mapping the root view itself as the title TextView. No variables are
 * bound, so executeBindings only clears the dirty flag. markDirty sets the flag and requests a
 * rebind, and hasPendingBindings reports true until the next executeBindings.
 */
package contacts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ContactsHeaderBindingImpl extends ContactsHeaderBinding {

    /**
     * No id lookups are needed. mapBindings with a count of 1 fills only slot 0, which is the root
     * view.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1, with all bits set, so a fresh binding reports pending work before its first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    public ContactsHeaderBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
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
        // Reports every variable id as handled while storing nothing.
        return true;
    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private ContactsHeaderBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                0,
                (TextView)bindings[0]
        );
        this.titleView.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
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
