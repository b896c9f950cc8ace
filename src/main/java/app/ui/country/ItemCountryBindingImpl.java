/*
 * Maps a country item layout onto ItemCountryBinding. mapBindings fills four slots, with the root
 * LinearLayout at 0 and the id-mapped views at 1 to 3, and the constructor casts them into the
 * base fields. No variable is stored, so setVariable returns true for any id and executeBindings
 * only clears the dirty flag that invalidateAll set.
 */
package app.ui.country;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.telvolin.cf_countries.CountryIds;

public class ItemCountryBindingImpl extends ItemCountryBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(CountryIds.iconView, 1);
    sViewsWithIds.put(CountryIds.titleView, 2);
    sViewsWithIds.put(CountryIds.subtitleView, 3);
  }

  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ItemCountryBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ItemCountryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The title comes from slot 2, the icon from slot 1 and the subtitle from slot 3, following
    // the id map above rather than the parameter order.
    super(bindingComponent, root, 0, (TextView) bindings[2], (ImageView) bindings[1], (TextView) bindings[3]);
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
    // Reports every id as set, even though nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
