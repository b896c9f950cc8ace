/*
 * Binds the initialization layout, whose root view is the fragment container itself, so
 * mapBindings fills a one-slot array and no id map is needed. Dirty flags follow the usual cycle:
 * the constructor's invalidateAll sets them, executeBindings clears them, and hasPendingBindings
 * reports whether any remain.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import id.BindingIds;

import ru.telvolin.f_initialization.container.InitializationViewModel;

public class InitializationBindingImpl extends InitializationBinding {
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public InitializationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
  }

  private InitializationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.fragment.app.FragmentContainerView) bindings[0]
        );
    // Clears the tag the inflated layout used to let mapBindings find this view, once it has been
    // mapped.
    this.fragmentContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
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
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Returns false for any variable id other than the view model, telling callers the variable is
    // not part of this layout.
    if (BindingIds.viewModel == variableId) {
      setViewModel((InitializationViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(InitializationViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
