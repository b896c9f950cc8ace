/*
 * Maps the three country-list layouts to their binding classes. layoutIds turns a layout resource
 * id into a local index from 1 to 3, and getDataBinder checks the root view's tag before
 * constructing the matching binding. A tag that names any other variant throws
 * IllegalArgumentException, and unregistered layout ids return null. Lookups for all other layouts
 * are left to the four dependency mappers.
 */
package ru.telvolin.cf_countries;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.ui.country.CountryListBindingImpl;
import app.ui.country.ItemCountryBindingImpl;
import app.ui.country.ViewTextBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    // Indices start at 1 because SparseIntArray.get returns 0 for absent keys, so 0 has to mean
    // not registered.
    layoutIds.put(LayoutResIds.fragmentCountryListLayout, 1);
    layoutIds.put(LayoutResIds.itemCharacterLayout, 2);
    layoutIds.put(LayoutResIds.itemCountryLayout, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: itemCountryLayout maps to 3. A view tagged layout/item_country_0 then yields an
    // ItemCountryBindingImpl, and any other non-null tag throws.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/fragment_country_list_0".equals(tag)) {
            return new CountryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_country_list is invalid. Received: " + tag);
        }
        case  2: {
          // The item_character layout is bound by ViewTextBindingImpl.
          if("layout/item_character_0".equals(tag)) {
            return new ViewTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_character is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/item_country_0".equals(tag)) {
            return new ItemCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_country is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the tag of views[0] is checked, and only after the null or empty guard above.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
