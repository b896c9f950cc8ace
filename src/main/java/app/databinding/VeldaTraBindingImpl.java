/*
 * Binds the error screen layout and routes retry-button clicks to the view model. The constructor
 * maps the inflated views, creates one click listener that calls back into onClick, and
 * invalidates everything so the first executeBindings attaches that listener. Setting the view
 * model marks bit 0x1 and requests a rebind. onClick reads the current view model at click time,
 * so swapping the view model later takes effect without reattaching the listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import id.BindingIds;
import id.ViewIds;

import callback.ClickHandler;

import ru.telvolin.f_initialization.error.VeldaTraViewModel;

public class VeldaTraBindingImpl extends VeldaTraBinding implements ClickHandler.ClickCallback {
  /**
   * Only views identified by id are listed here; slots 0 and 1, the root and the retry button, are
   * filled from their binding tags, which the constructor then clears.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.errorIcon, 2);
    sViewsWithIds.put(ViewIds.errorMessage, 3);
    sViewsWithIds.put(ViewIds.errorTitle, 4);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  private final android.view.View.OnClickListener retryClickListener;

  private long mDirtyFlags = -1L;

  public VeldaTraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private VeldaTraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.Button) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.retryButton.setTag(null);
    setRootTag(root);
    // Source id 1 is what onClick receives; since this is the only listener, onClick does not
    // check it.
    this.retryClickListener = new ClickHandler(this, 1);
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
      setErrorViewModel((VeldaTraViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setErrorViewModel(VeldaTraViewModel ErrorViewModel) {
    this.mErrorViewModel = ErrorViewModel;
    synchronized(this) {
      // Bit 0x1 records the view-model change, but executeBindings tests only bit 0x2, so this bit
      // causes no view update.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingIds.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The listener is attached only when bit 0x2 is set, as invalidateAll does at construction. It
    // does not depend on the view model, because onClick reads mErrorViewModel at click time.
    if ((dirtyFlags & 0x2L) != 0) {
      this.retryButton.setOnClickListener(this.retryClickListener);
    }
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // localize variables for thread safety
    // errorViewModel != null
    boolean errorViewModelJavaLangObjectNull = false;
    // errorViewModel
    VeldaTraViewModel errorViewModel = mErrorViewModel;


    // Without a view model, a click is ignored rather than failing.
    errorViewModelJavaLangObjectNull = (errorViewModel) != (null);
    if (errorViewModelJavaLangObjectNull) {



      errorViewModel.clickTryAgain();
    }
  }
}
