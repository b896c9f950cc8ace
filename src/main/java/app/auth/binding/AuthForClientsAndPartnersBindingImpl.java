/*
 * Concrete binding for the AuthForClientsAndPartners layout. Its constructor maps the view tree
 * into thirteen slots, hands the typed views to the parent, clears binding tags and schedules a
 * first bind. executeBindings attaches one click listener to the submit button, and a click comes
 * back through onClick to the view model's clickEnter. The model can be replaced at any time,
 * because onClick reads it only when the click happens.
 */
package app.auth.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import mc.BR;
import mc.ViewIds;
import callback.ClickHandler;
import ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersViewModel;

public class AuthForClientsAndPartnersBindingImpl extends AuthForClientsAndPartnersBinding implements ClickHandler.ClickCallback {

  /**
   * Maps layout view ids to binding slots 3 to 12. Slots 0 to 2 (root layout, frame and submit
   * button) are not listed, so mapBindings finds them by their binding tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.divider, 3);
    sViewsWithIds.put(ViewIds.appBar, 4);
    sViewsWithIds.put(ViewIds.toolbar, 5);
    sViewsWithIds.put(ViewIds.firstInputLayout, 6);
    sViewsWithIds.put(ViewIds.firstInput, 7);
    sViewsWithIds.put(ViewIds.secondInputLayout, 8);
    sViewsWithIds.put(ViewIds.secondInput, 9);
    sViewsWithIds.put(ViewIds.title, 10);
    sViewsWithIds.put(mc.ViewIds.loadingIndicator, 11);
    sViewsWithIds.put(mc.ViewIds.errorText, 12);
  }

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final FrameLayout frameContainer;

  @Nullable
  private final android.view.View.OnClickListener clickListener;

  /**
   * Bit 0x1 marks a new view model and bit 0x2 marks a full invalidation. The constructor's
   * invalidateAll replaces the all-ones starting value.
   */
  private long mDirtyFlags = -1L;

  public AuthForClientsAndPartnersBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }
  private AuthForClientsAndPartnersBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[4]
        , (android.widget.Button) bindings[2]
        , (android.widget.TextView) bindings[10]
        , (android.view.View) bindings[3]
        , (com.google.android.material.textfield.TextInputEditText) bindings[7]
        , (com.google.android.material.textfield.TextInputLayout) bindings[6]
        , (com.google.android.material.textfield.TextInputEditText) bindings[9]
        , (com.google.android.material.textfield.TextInputLayout) bindings[8]
        , (androidx.appcompat.widget.Toolbar) bindings[5]
        , (android.widget.ProgressBar) bindings[11]
        , (android.widget.TextView) bindings[12]
        );
    this.submitButton.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.frameContainer = (android.widget.FrameLayout) bindings[1];
    this.frameContainer.setTag(null);
    setRootTag(root);
    // Created with callback id 1, and before invalidateAll requests the first bind, so the
    // listener exists when executeBindings installs it.
    this.clickListener = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock, so a change made while binding runs marks a
    // new pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only a full invalidation reattaches the listener. After the constructor the flags are 2, so
    // the listener is set; a later setViewModel on its own leaves 1, which skips this block.
    if ((dirtyFlags & 0x2L) != 0) {
      this.submitButton.setOnClickListener(this.clickListener);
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
        // This assigns rather than ORs, so any pending model bit is replaced; the listener binding
        // does not depend on the model.
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((AuthForClientsAndPartnersViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(@Nullable AuthForClientsAndPartnersViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, @Nullable View callbackView) {
    AuthForClientsAndPartnersViewModel viewModel = mViewModel;
    boolean viewModelJavaLangObjectNull = false;

    // With a null model a click does nothing instead of throwing.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.clickEnter();
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
