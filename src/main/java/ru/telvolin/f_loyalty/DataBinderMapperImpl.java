/*
 * Turns a view inflated from one of the loyalty module's seven layouts into its generated binding.
 * getDataBinder maps the layout resource id through layoutIds to a case number from 1 to 7 and
 * requires the root view to carry a tag. It constructs the binding only when that tag equals the
 * layout's expected string, and throws IllegalArgumentException otherwise. collectDependencies
 * lists seven other mappers, including the baseAdapters library's. layoutIds is written only in
 * the static block.
 */
package ru.telvolin.f_loyalty;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

import loyalty.databinding.FragmentLoyaltyBinding;
import loyalty.databinding.ItemAdvertisingDriverBinding;
import loyalty.databinding.ItemCashbackBinding;
import loyalty.databinding.ItemCashbackIconsBinding;
import loyalty.databinding.ItemHistoryBinding;
import loyalty.databinding.ItemStockBinding;
import loyalty.databinding.ItemStockIconBinding;

/**
 * Maps this module's seven layouts to their binding classes. Any other layout id gets null from
 * both getDataBinder overloads.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the switch cases in getDataBinder. A missing key reads as 0,
   * so the cases start at 1. For example, R.layout.item_history maps to 5.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(7);

  static {
    // The values 1 to 7 must stay in step with the case labels in getDataBinder, so adding a
    // layout means adding both.
    layoutIds.put(R.layout.fragment_loyalty, 1);
    layoutIds.put(R.layout.item_advertising_driver, 2);
    layoutIds.put(R.layout.item_cashback, 3);
    layoutIds.put(R.layout.item_cashback_icons, 4);
    layoutIds.put(R.layout.item_history, 5);
    layoutIds.put(R.layout.item_stock, 6);
    layoutIds.put(R.layout.item_stock_icon, 7);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_advertising.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_database.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_stock gives 6, so a root tagged "layout/item_stock_0" returns an
    // ItemStockBinding, while any unmapped id gives 0 and skips to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Only views from mapped layouts reach this check, so an untagged view with an unmapped id
      // still returns null instead of throwing.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly, including the _0 suffix, so a tag such as
          // "layout/item_history_0" arriving with the fragment_loyalty id reaches the throw below.
          if("layout/fragment_loyalty_0".equals(tag)) {
            return new FragmentLoyaltyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_loyalty is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/item_advertising_driver_0".equals(tag)) {
            return new ItemAdvertisingDriverBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_advertising_driver is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/item_cashback_0".equals(tag)) {
            return new ItemCashbackBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cashback is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/item_cashback_icons_0".equals(tag)) {
            return new ItemCashbackIconsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cashback_icons is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/item_history_0".equals(tag)) {
            return new ItemHistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/item_stock_0".equals(tag)) {
            return new ItemStockBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_stock is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/item_stock_icon_0".equals(tag)) {
            return new ItemStockIconBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_stock_icon is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before indexing so views[0] is never read from a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and the other views are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for every localId, since this class keeps no id table.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for any tag, including ones that match the layouts above.
    return 0;
  }
}
