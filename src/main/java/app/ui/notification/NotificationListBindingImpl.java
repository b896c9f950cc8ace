/*
 * Maps the notification list layout onto NotificationListBinding. mapBindings fills seven slots,
 * with a LinearLayout root at 0 and six id-mapped views at 1 to 6, which the constructor casts
 * into the base fields. The only variable accepted is the view model, and setViewModel stores it
 * without marking anything dirty or requesting a rebind, so executeBindings has no views to update
 * and only clears the flags.
 */
package app.ui.notification;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import notifications.BindingVariables;
import notifications.ViewIds;
import ru.telvolin.f_notification.screen.list.NotificationListViewModel;

public class NotificationListBindingImpl extends NotificationListBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(ViewIds.toolbar, 1);
    sViewsWithIds.put(ViewIds.imageView, 2);
    sViewsWithIds.put(ViewIds.searchInput, 3);
    sViewsWithIds.put(ViewIds.swipeRefresh, 4);
    sViewsWithIds.put(ViewIds.recyclerView, 5);
    sViewsWithIds.put(ViewIds.frameLayout, 6);
  }

  private final LinearLayout mboundView0;

  /**
   * All bits are set at creation. invalidateAll in the constructor overwrites the value with 2,
   * and any later invalidateAll does the same.
   */
  private long mDirtyFlags = -1L;

  public NotificationListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private NotificationListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // If a view at slots 1 to 6 does not match its cast, this line throws ClassCastException
    // before any field is assigned.
    super(bindingComponent, root, 0, (ImageView) bindings[2], (RecyclerView) bindings[5], (SwipeRefreshLayout) bindings[4], (FrameLayout) bindings[6], (EditText) bindings[3], (Toolbar) bindings[1]);
    mboundView0 = (LinearLayout) bindings[0];
    mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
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
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Passing an object of the wrong type for the viewModel id throws ClassCastException from the
    // cast.
    if (BindingVariables.viewModel == variableId) {
      setViewModel((NotificationListViewModel) variable);
    }
    else {
      // Unknown ids return false and leave the view model untouched.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  public void setViewModel(NotificationListViewModel viewModel) {
    this.mViewModel = viewModel;
  }
}
