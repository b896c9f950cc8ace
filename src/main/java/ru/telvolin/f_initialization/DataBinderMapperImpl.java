/*
 * Turns a view inflated from one of this module's three layouts into its generated binding.
 * getDataBinder looks up the layout resource id in layoutIds to get a case number. It rejects a
 * root view with no tag, then builds the binding only if the tag equals that layout's expected
 * string. collectDependencies returns the mappers of the listed modules and of the baseAdapters
 * library. layoutIds is filled once in the static block and only read after that.
 */
package ru.telvolin.f_initialization;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

import app.databinding.DataLoadingBindingImpl;
import app.databinding.VeldaTraBindingImpl;
import app.databinding.InitializationBindingImpl;

/**
 * Maps this module's three layouts to their binding classes. Any other layout id gets null from
 * both getDataBinder overloads.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the switch cases in getDataBinder. SparseIntArray.get
   * returns 0 for a missing key, so the cases must start at 1.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    // Each value here must match a case label in getDataBinder, so a new layout needs both an
    // entry here and a case there.
    layoutIds.put(app.R.layout.activity_initialization, 1);
    layoutIds.put(app.R.layout.fragment_data_loading, 2);
    layoutIds.put(app.R.layout.fragment_data_loading_error, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the seven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_initialization.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_network.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, app.R.layout.fragment_data_loading yields 2, while an id not put in the static
    // block yields 0 and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // This check runs for every mapped id before the switch, so a mapped layout with an untagged
      // root throws here rather than in its case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_initialization_0".equals(tag)) {
            return new InitializationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_initialization is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_data_loading_0".equals(tag)) {
            return new DataLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_loading is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_data_loading_error_0".equals(tag)) {
            return new VeldaTraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_loading_error is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning here first keeps views[0] from being read on a null or empty array.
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

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
