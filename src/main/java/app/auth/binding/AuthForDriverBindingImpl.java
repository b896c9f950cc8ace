/*
 * Concrete binding for the AuthForDriver layout. The constructor maps the view tree into thirteen
 * slots, passes the typed views up, clears binding tags, creates two click listeners and schedules
 * a first bind. executeBindings puts one listener on rootLayout and one on the submit button, and
 * onClick sends callback ids 1 and 2 to the view model's openCountryPicker and onContinueClicked.
 * Because onClick reads the model at click time, replacing the model needs no rebind.
 */
package app.auth.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import mc.BR;
import mc.ViewIds;
import callback.ClickHandler;
import ru.telvolin.f_auth.screen.driver.AuthForDriverViewModel;

public class AuthForDriverBindingImpl extends AuthForDriverBinding implements ClickHandler.ClickCallback {

  /**
   * Layout ids map to slots 3 to 12. Slots 0, 1 and 2 (constraint root, rootLayout, submit button)
   * have no entry, so mapBindings finds them from their binding tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.divider, 3);
    sViewsWithIds.put(ViewIds.appBar, 4);
    sViewsWithIds.put(ViewIds.toolbar, 5);
    sViewsWithIds.put(ViewIds.secondText, 6);
    sViewsWithIds.put(ViewIds.firstText, 7);
    sViewsWithIds.put(ViewIds.logo, 8);
    sViewsWithIds.put(ViewIds.phoneLayout, 9);
    sViewsWithIds.put(ViewIds.phoneInput, 10);
    sViewsWithIds.put(ViewIds.title, 11);
    sViewsWithIds.put(mc.ViewIds.loadingIndicator, 12);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;

  @Nullable
  private final android.view.View.OnClickListener backClickListener;

  @Nullable
  private final android.view.View.OnClickListener submitClickListener;

  /**
   * setViewModel sets bit 0x1 and invalidateAll sets bit 0x2. Starting as all ones keeps the
   * binding pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public AuthForDriverBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }
  private AuthForDriverBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[11]
        , (android.widget.ImageView) bindings[8]
        , (android.view.View) bindings[3]
        , (android.widget.Button) bindings[2]
        , (com.google.android.material.textfield.TextInputEditText) bindings[10]
        , (com.google.android.material.textfield.TextInputLayout) bindings[9]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (androidx.appcompat.widget.Toolbar) bindings[5]
        , (android.widget.ProgressBar) bindings[12]
        );
    this.rootLayout.setTag(null);
    this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.constraintRoot.setTag(null);
    this.submitButton.setTag(null);
    setRootTag(root);
    // The ids 1 and 2 given here are the sourceId values that the switch in onClick tells apart.
    // Both listeners are created before invalidateAll requests the first bind.
    this.backClickListener = new ClickHandler(this, 1);
    this.submitClickListener = new ClickHandler(this, 2);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // The flags are read and reset under the lock, so a change that arrives during the bind sets
    // fresh bits for a later pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Listeners are attached only on a full invalidation. The constructor leaves the flags at 2,
    // so both are set once, while the 0x1 bit from setViewModel on its own skips this block.
    if ((dirtyFlags & 0x2L) != 0) {
      this.rootLayout.setOnClickListener(this.backClickListener);
      this.submitButton.setOnClickListener(this.submitClickListener);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((AuthForDriverViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(@Nullable AuthForDriverViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, @Nullable View callbackView) {
    // An id with no case is ignored. Each case checks the model for null, so a click before
    // setViewModel does nothing.
    switch(sourceId) {
      case 1: {
        AuthForDriverViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.openCountryPicker();
        }
        break;
      }
      case 2: {
        AuthForDriverViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onContinueClicked();
        }
        break;
      }
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
