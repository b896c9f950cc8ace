/*
 * Binding implementation for the main layout. The constructor locates the root LinearLayout, the
 * fragment container and the bottom navigation, and a dirty-flag word tracks pending work.
 * setVariable accepts only the viewModel id. executeBindings merely clears the flags, because no
 * view expression reads the model.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import ru.telvolin.f_main.ids.MainLayoutIds;
import ru.telvolin.f_main.ids.MainVariableIds;

public class MainBindingImpl extends MainBindingBase {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(MainLayoutIds.fragment_container, 1);
        sViewsWithIds.put(MainLayoutIds.bottom_navigation, 2);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts with all bits set and is replaced by 0x2 in invalidateAll; hasPendingBindings reports
     * true until executeBindings zeros it.
     */
    private long mDirtyFlags = -1L;

    public MainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array: the root plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private MainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[2]
                , (androidx.fragment.app.FragmentContainerView) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once it is bound.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (MainVariableIds.viewModel == variableId) {
            setViewModel((ru.telvolin.f_main.container.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ru.telvolin.f_main.container.MainViewModel ViewModel) {
        // Only stores the model; no flag is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields (local field count 0), so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
