/*
 * Wires the country list layout to CountryListBinding. The static id map tells mapBindings which
 * slot each view lands in, the constructor casts those slots into the base fields, and a
 * dirty-flag long tracks pending work. The only variable accepted is the view model, and storing
 * it marks nothing dirty, so executeBindings has nothing to apply and just clears the flags.
 */
package app.ui.country;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.telvolin.cf_countries.CountryBindingIds;
import ru.telvolin.cf_countries.CountryIds;
import ru.telvolin.cf_countries.CountryListViewModel;

public class CountryListBindingImpl extends CountryListBinding {
  /**
   * Maps view ids to slots 1 to 5. Slot 0 is the root layout, which mapBindings fills without an
   * entry here.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(CountryIds.appBar, 1);
    sViewsWithIds.put(CountryIds.toolbar, 2);
    sViewsWithIds.put(CountryIds.searchLayout, 3);
    sViewsWithIds.put(CountryIds.searchInput, 4);
    sViewsWithIds.put(CountryIds.countryList, 5);
  }

  private final LinearLayout mboundView0;

  /**
   * Starts with all bits set; the constructor's invalidateAll replaces it with 2 before any
   * binding pass runs.
   */
  private long mDirtyFlags = -1L;

  public CountryListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private CountryListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots cast according to the id map are appBar 1, toolbar 2, searchLayout 3, searchInput 4
    // and countryList 5. A view of another type at one of those ids throws ClassCastException
    // here.
    super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (RecyclerView) bindings[5], (TextInputEditText) bindings[4], (TextInputLayout) bindings[3], (Toolbar) bindings[2]);
    mboundView0 = (LinearLayout) bindings[0];
    mboundView0.setTag(null);
    // Records this binding on the root view so it can be found from that view; invalidateAll then
    // schedules the first binding pass.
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
    if (CountryBindingIds.viewModel == variableId) {
      setViewModel((CountryListViewModel) variable);
    }
    else {
      // Any other id returns false, so the caller learns the variable was not taken.
      variableSet = false;
    }
    return variableSet;
  }

  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  public void setViewModel(CountryListViewModel viewModel) {
    this.mViewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
