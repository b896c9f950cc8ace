/*
 * Connects the driver registration layout to its view model. The constructor maps the inflated
 * view tree into a 17-slot array, passes the typed views to the parent, clears binding tags,
 * creates three numbered click callbacks and calls invalidateAll. That sets dirty bit 0x2, and the
 * scheduled pass runs executeBindings, which attaches the callbacks to the clickable row, the
 * frame in slot 2 and the submit button. onViewClicked forwards each click to the view model
 * current at that moment, or drops it if none is set.
 */
package app.auth.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import mc.BR;
import mc.ViewIds;
import pc.ClickCallback;
import ru.telvolin.f_auth.screen.register.DriverRegisterViewModel;

public class DriverRegisterBindingAltImpl extends AbstractDriverRegisterBinding implements ClickCallback.Listener {
  /**
   * Maps view ids to slots in the bindings array; slots 0 to 3 are absent here, so mapBindings
   * fills them from the layout's binding tags.
   */
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final FrameLayout mboundView2;

  @NonNull
  private final View.OnClickListener mCallback9;

  @NonNull
  private final View.OnClickListener mCallback10;

  @NonNull
  private final View.OnClickListener mCallback8;

  /**
   * Starts at -1 (all bits set), so hasPendingBindings reports true until the constructor's
   * invalidateAll narrows the value to 0x2. Bit 0x1 marks a new view model and bit 0x2 a full
   * rebind; every access goes through synchronized(this).
   */
  private long dirtyFlags = -1L;

  static {
    final SparseIntArray viewAccessor = new SparseIntArray();
    viewAccessor.put(ViewIds.divider, 4);
    viewAccessor.put(ViewIds.appBar, 5);
    viewAccessor.put(ViewIds.toolbar, 6);
    viewAccessor.put(ViewIds.phoneLayout, 7);
    viewAccessor.put(ViewIds.phoneEdit, 8);
    viewAccessor.put(ViewIds.avatarImage, 9);
    viewAccessor.put(ViewIds.firstNameLayout, 10);
    viewAccessor.put(ViewIds.firstNameEdit, 11);
    viewAccessor.put(ViewIds.lastNameLayout, 12);
    viewAccessor.put(ViewIds.lastNameEdit, 13);
    viewAccessor.put(ViewIds.infoText, 14);
    viewAccessor.put(ViewIds.hintText, 15);
    viewAccessor.put(mc.ViewIds.loadingIndicator, 16);
    sViewsWithIds = viewAccessor;
  }

  public DriverRegisterBindingAltImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View rootView) {
    // 17 is one more than the highest slot used, 16 for the progress bar.
    this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 17, null, sViewsWithIds));
  }

  private DriverRegisterBindingAltImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The casts read fixed slots. The TextView in slot 14, found by the infoText id, becomes the
    // parent's titleText field.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[5]
        , (com.google.android.material.textfield.TextInputEditText) bindings[11]
        , (com.google.android.material.textfield.TextInputLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[1]
        , (com.google.android.material.textfield.TextInputEditText) bindings[13]
        , (com.google.android.material.textfield.TextInputLayout) bindings[12]
        , (android.widget.TextView) bindings[14]
        , (android.widget.ImageView) bindings[9]
        , (android.view.View) bindings[4]
        , (com.google.android.material.textfield.TextInputEditText) bindings[8]
        , (com.google.android.material.textfield.TextInputLayout) bindings[7]
        , (android.widget.TextView) bindings[15]
        , (android.widget.Button) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[6]
        , (android.widget.ProgressBar) bindings[16]
        );
    // The views found through binding tags have their tags reset to null now that fields hold
    // them.
    this.clickableRow.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (FrameLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.submitButton.setTag(null);
    // Marks the root with this binding so the data binding library can find the binding from that
    // view.
    setRootTag(root);
    // listeners
    this.mCallback10 = new ClickCallback(this, 3);
    this.mCallback8 = new ClickCallback(this, 1);
    this.mCallback9 = new ClickCallback(this, 2);
    // Comes after the callbacks are created, because the rebind it schedules attaches them to
    // views.
    invalidateAll();
  }

  /**
   * Raises only bit 0x1, which executeBindings does not test, so no listener is reattached. The
   * new value still takes effect because onViewClicked reads the field on each click.
   */
  public void setViewModel(@Nullable final DriverRegisterViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((DriverRegisterViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void onViewClicked(final int sourceId, final View callbackArg_0) {
    switch (sourceId) {
      case 1: {
        final DriverRegisterViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.openCountryPicker();
        }
        break;
      }
      case 2: {
        final DriverRegisterViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.openCarNumberTypePicker();
        }
        break;
      }
      case 3: {
        final DriverRegisterViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.clickRegister();
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    // Snapshot and clear under the lock, then touch views outside it, so a flag set meanwhile is
    // kept for the next pass. For example, flags 0x3 attach all three listeners and leave 0; 0x1
    // alone attaches nothing.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.clickableRow.setOnClickListener(this.mCallback8);
      this.mboundView2.setOnClickListener(this.mCallback9);
      this.submitButton.setOnClickListener(this.mCallback10);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Overwrites the flags with 0x2 instead of OR-ing, which drops a pending 0x1; no work depends on
   * that bit.
   */
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
