/*
 * Maps a notification item layout onto ItemNotificationBinding. mapBindings fills six slots, with
 * a ConstraintLayout root at 0 and five id-mapped views at 1 to 5, and the constructor casts them
 * into the base fields in the base class's parameter order. No variable is stored, so
 * executeBindings only clears the flag that invalidateAll sets.
 */
package app.ui.notification;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import notifications.ViewIds;

public class ItemNotificationBindingImpl extends ItemNotificationBinding {
  /**
   * The slot numbers here decide the casts below: icon 1, spacer 2, time 3, title 4, subtitle 5.
   * Changing one means changing the matching index in the constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(ViewIds.iconView, 1);
    sViewsWithIds.put(ViewIds.spacer, 2);
    sViewsWithIds.put(ViewIds.timeView, 3);
    sViewsWithIds.put(ViewIds.titleView, 4);
    sViewsWithIds.put(ViewIds.subtitleView, 5);
  }

  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ItemNotificationBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private ItemNotificationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[5], (ImageView) bindings[1], (Space) bindings[2], (TextView) bindings[3]);
    mboundView0 = (ConstraintLayout) bindings[0];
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
    // Returns true for any id and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
