/*
 * Binds the language selection layout to its view model by wiring two buttons. The constructor
 * maps a 6-slot view array, gives the list, separator and progress bar to the parent, keeps the
 * frame and both buttons itself, clears their tags and creates two numbered click callbacks.
 * invalidateAll sets dirty bit 0x2, and the pass it requests attaches callback 1 to the first
 * button and callback 2 to the second. Clicks then call openAuthDriverScreen or openNextScreen on
 * the view model current at click time.
 */
package app.auth.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import mc.BR;
import mc.ViewIds;
import pc.ClickCallback;
import ru.telvolin.f_auth.screen.language.LanguageSelectionViewModel;

public class LanguageSelectionBindingAltImpl extends AbstractLanguageSelectionBinding implements ClickCallback.Listener {
  /**
   * Ids map only slots 3 to 5; the frame and the two buttons in slots 0 to 2 come from binding
   * tags.
   */
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final Button mboundView1;

  @NonNull
  private final Button mboundView2;

  @NonNull
  private final FrameLayout buttonContainer;

  @NonNull
  private final View.OnClickListener mCallback11;

  @NonNull
  private final View.OnClickListener mCallback12;

  /**
   * -1 sets every bit, so the binding reports pending work from construction until invalidateAll
   * narrows it to 0x2.
   */
  private long dirtyFlags = -1L;

  static {
    final SparseIntArray viewAccessor = new SparseIntArray();
    viewAccessor.put(ViewIds.divider, 3);
    viewAccessor.put(ViewIds.languageList, 4);
    viewAccessor.put(mc.ViewIds.loadingIndicator, 5);
    sViewsWithIds = viewAccessor;
  }

  public LanguageSelectionBindingAltImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View rootView) {
    // 6 slots cover indexes 0 to 5.
    this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 6, null, sViewsWithIds));
  }

  private LanguageSelectionBindingAltImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.view.View) bindings[3]
        , (android.widget.ProgressBar) bindings[5]
        );
    this.buttonContainer = (FrameLayout) bindings[0];
    this.buttonContainer.setTag(null);
    this.mboundView1 = (Button) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (Button) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // listeners
    this.mCallback11 = new ClickCallback(this, 1);
    this.mCallback12 = new ClickCallback(this, 2);
    // Placed after the callbacks are built, since the scheduled pass attaches them.
    invalidateAll();
  }

  /**
   * Flags bit 0x1, which executeBindings never tests, so the listeners stay as they were; the new
   * view model takes effect because onViewClicked reads the field on each click.
   */
  public void setViewModel(@Nullable final LanguageSelectionViewModel viewModel) {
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
      setViewModel((LanguageSelectionViewModel) variable);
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
        final LanguageSelectionViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.openAuthDriverScreen();
        }
        break;
      }
      case 2: {
        final LanguageSelectionViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.openNextScreen();
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    // Copies and zeroes the flags under the lock before touching views. For example, flags 0x3
    // attach both listeners and leave 0, while 0x1 alone attaches nothing.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.mboundView1.setOnClickListener(this.mCallback11);
      this.mboundView2.setOnClickListener(this.mCallback12);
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
   * Overwrites the flags with 0x2, dropping a pending 0x1, which has no work attached.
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
