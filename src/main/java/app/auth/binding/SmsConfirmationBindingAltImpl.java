/*
 * Binds the SMS confirmation layout to its view model by wiring two clickable views. The
 * constructor maps an 11-slot view array, hands the typed views to the parent, keeps the root
 * layout, clears binding tags and creates callbacks 1 and 2 before invalidateAll sets dirty bit
 * 0x2. The requested pass runs executeBindings, which attaches callback 1 to resendButton and
 * callback 2 to changeNumberLink. onViewClicked turns callback 1 into confirmCode and callback 2
 * into requestSmsCode on whichever view model is set.
 */
package app.auth.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import mc.BR;
import mc.ViewIds;
import pc.ClickCallback;
import ru.telvolin.f_auth.screen.sms.SmsConfirmationViewModel;

public class SmsConfirmationBindingAltImpl extends AbstractSmsConfirmationBinding implements ClickCallback.Listener {
  /**
   * Ids fill slots 3 to 10; slots 0 to 2 (root layout, resend button, change-number link) come
   * from binding tags.
   */
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final View.OnClickListener mCallback17;

  @NonNull
  private final View.OnClickListener mCallback18;

  /**
   * -1 sets every bit so the binding is pending from construction; invalidateAll narrows it to
   * 0x2.
   */
  private long dirtyFlags = -1L;

  static {
    final SparseIntArray viewAccessor = new SparseIntArray();
    viewAccessor.put(ViewIds.divider, 3);
    viewAccessor.put(ViewIds.appBar, 4);
    viewAccessor.put(ViewIds.toolbar, 5);
    viewAccessor.put(ViewIds.errorText, 6);
    viewAccessor.put(ViewIds.timerText, 7);
    viewAccessor.put(ViewIds.codeView, 8);
    viewAccessor.put(ViewIds.infoText, 9);
    viewAccessor.put(mc.ViewIds.loadingIndicator, 10);
    sViewsWithIds = viewAccessor;
  }

  public SmsConfirmationBindingAltImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View rootView) {
    // 11 slots cover indexes 0 to 10.
    this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 11, null, sViewsWithIds));
  }

  private SmsConfirmationBindingAltImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The TextView in slot 9, found by the infoText id, becomes phoneText; slot 2 becomes
    // changeNumberLink and slot 6 errorText.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[4]
        , (android.widget.Button) bindings[1]
        , (ru.telvolin.f_auth.screen.sms.view.SmsConfirmationView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (androidx.appcompat.widget.Toolbar) bindings[5]
        , (android.widget.ProgressBar) bindings[10]
        );
    // Views found by binding tag have their tags reset now that fields hold them.
    this.resendButton.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.changeNumberLink.setTag(null);
    setRootTag(root);
    // listeners
    this.mCallback17 = new ClickCallback(this, 1);
    this.mCallback18 = new ClickCallback(this, 2);
    // Placed after the callbacks because the pass it schedules attaches them.
    invalidateAll();
  }

  /**
   * Raises only bit 0x1, which executeBindings does not test; the new view model is used from the
   * next click because onViewClicked reads the field then.
   */
  public void setViewModel(@Nullable final SmsConfirmationViewModel viewModel) {
    this.viewModel = viewModel;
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
      setViewModel((SmsConfirmationViewModel) variable);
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
        final SmsConfirmationViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.confirmCode();
        }
        break;
      }
      case 2: {
        final SmsConfirmationViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.requestSmsCode();
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    // Copy and zero the flags under the lock, then set listeners outside it. Flags 0x3 attach both
    // listeners and leave 0; 0x1 alone does nothing.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.resendButton.setOnClickListener(this.mCallback17);
      this.changeNumberLink.setOnClickListener(this.mCallback18);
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
   * Overwrites with 0x2, discarding a pending 0x1 that has no work attached.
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
