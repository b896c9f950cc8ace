/*
 * Binds a contacts row. The static table maps the TITLE and SUBTITLE view ids to slots 1 and 2.
 * mapBindings fills a three-slot array with the root LinearLayout in slot 0, and the private
 * constructor casts each slot to its view type. No variables are bound; the dirty flag only tracks
 * whether a rebind is pending.
 */
package contacts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.telvolin.f_contacts.ContactsIds;

public class ContactsItemBindingImpl extends ContactsItemBinding {

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Keys are view ids and values are slot indexes in the array that mapBindings returns. Slot 0
     * is reserved for the root, which is why the count passed is 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long dirtyFlags = -1L;

    static {
        // Each id must match a view in the row layout, or its slot stays empty and the cast in the
        // private constructor yields null.
        sViewsWithIds.put(ContactsIds.TITLE, 1);
        sViewsWithIds.put(ContactsIds.SUBTITLE, 2);
    }

    public ContactsItemBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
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
        return true;
    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private ContactsItemBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                0,
                (TextView)bindings[1],
                (TextView)bindings[2]
        );
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first bind as soon as construction finishes.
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
