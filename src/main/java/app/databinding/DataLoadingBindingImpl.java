/*
 * Binds the data-loading layout: the constructor maps the inflated view tree into a five-slot
 * array, hands the typed views to the base class and schedules an initial rebind. A long bit mask
 * tracks pending work, which invalidateAll sets, executeBindings clears and hasPendingBindings
 * reports. No view property is ever written from the view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import id.BindingIds;
import id.ViewIds;

import ru.telvolin.f_initialization.loading.DataLoadingViewModel;

public class DataLoadingBindingImpl extends DataLoadingBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings fills; slot 0 holds the root
   * layout and has no entry here.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.appBar, 1);
    sViewsWithIds.put(ViewIds.toolbar, 2);
    sViewsWithIds.put(ViewIds.imageView, 3);
    sViewsWithIds.put(ViewIds.progressBar, 4);
  }

  private final LinearLayout rootLayout;

  /**
   * Starts with every bit set so the binding reports pending work even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public DataLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private DataLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[1]
        , (android.widget.ProgressBar) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    if (BindingIds.viewModel == variableId) {
      setDataLoadingViewModel((DataLoadingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the reference: it sets no dirty bit, requests no rebind, and executeBindings never
   * reads it.
   */
  public void setDataLoadingViewModel(DataLoadingViewModel DataLoadingViewModel) {
    this.mDataLoadingViewModel = DataLoadingViewModel;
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
