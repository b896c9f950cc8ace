/*
 * Acts as the top-level data binding mapper. It owns no layouts and lists fifteen mappers as
 * dependencies: the base adapters mapper plus each feature and infrastructure package. Because
 * layoutIds is empty, both getDataBinder overloads return null, convertBrIdToString returns null
 * and getLayoutId returns 0. Layout lookups are therefore left to the listed mappers.
 */
package ru.telvolin;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index. It is never filled, so get returns the
   * SparseIntArray default of 0 for every key.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  /**
   * Builds a new list on each call. Its capacity of 15 matches the number of mappers added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(15);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_advertising.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_auth.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_contacts.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_debug_no_op.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_home.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_initialization.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_loyalty.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_main.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_notification.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_settings.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_splash.DataBinderMapperImpl());
    result.add(new ru.telvolin.f_tools.DataBinderMapperImpl());
    result.add(new ru.telvolin.features.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_network.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only ids stored in layoutIds give a positive index. A missing id gives 0 and goes straight
    // to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first view whose tag could be read, so it returns null before
    // any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * No binding variable ids belong to this mapper, so every id maps to null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
