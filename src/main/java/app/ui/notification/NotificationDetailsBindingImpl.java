/*
 * Binds the notification details layout and calls openNotificationUrl on the view model from
 * onClick, the ClickCallback method. The constructor casts the mapped slots into the base fields,
 * creates the click listener and invalidates, and the first binding pass attaches that listener.
 * setViewModel stores the model and requests a rebind. onClick reads the model when it runs, so
 * the listener never needs reattaching after the model changes.
 */
package app.ui.notification;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import callback.ClickHandler;
import notifications.BindingVariables;
import notifications.ViewIds;
import ru.telvolin.f_notification.screen.detail.NotificationDetailsViewModel;

public class NotificationDetailsBindingImpl extends NotificationDetailsBinding implements ClickHandler.ClickCallback {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 1, the action button, has no id entry here, yet the constructor reads it from the
    // bindings array and clears its tag as it does the root's.
    sViewsWithIds.put(ViewIds.divider, 2);
    sViewsWithIds.put(ViewIds.appBar, 3);
    sViewsWithIds.put(ViewIds.toolbar, 4);
    sViewsWithIds.put(ViewIds.subtitleText, 5);
    sViewsWithIds.put(ViewIds.titleText, 6);
  }

  private final View.OnClickListener mCallback2;

  private final FrameLayout mboundView0;

  /**
   * Bit 0x1 marks a new view model and bit 0x2 a full invalidation; the constructor replaces the
   * -1 start value with 2.
   */
  private long mDirtyFlags = -1L;

  public NotificationDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private NotificationDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (AppBarLayout) bindings[3], (View) bindings[2], (Button) bindings[1], (TextView) bindings[6], (TextView) bindings[5], (Toolbar) bindings[4]);
    mboundView0 = (FrameLayout) bindings[0];
    mboundView0.setTag(null);
    this.actionButton.setTag(null);
    setRootTag(root);
    // Created before invalidateAll, so the listener exists when the pass it schedules attaches it;
    // 1 is the source id handed to the handler.
    mCallback2 = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only a full invalidation reattaches the listener. The constructor leaves the flags at 2, so
    // the first pass attaches it, while a later setViewModel sets only 0x1 and this step is
    // skipped.
    if ((dirtyFlags & 0x2L) != 0) {
        this.actionButton.setOnClickListener(mCallback2);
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
    if (BindingVariables.viewModel == variableId) {
      setViewModel((NotificationDetailsViewModel) variable);
    }
    else {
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

  public void setViewModel(NotificationDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    NotificationDetailsViewModel viewModel = mViewModel;
    boolean viewModelJavaLangObjectNull;
    // With no view model set, a click does nothing.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.openNotificationUrl();
    }
  }
}
