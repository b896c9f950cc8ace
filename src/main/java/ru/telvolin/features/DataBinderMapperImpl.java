/*
 * Maps data-binding layouts for this package and lists the mappers of the modules it depends on,
 * so that lookups not answered here can go to those mappers. Every lookup in this class returns
 * null or 0, and the tag check never throws because tagRequiredLayouts is empty.
 */
package ru.telvolin.features;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Layout ids whose root view must carry a tag. It is empty, so get() returns the default 0 for
   * any id.
   */
  private static final SparseIntArray tagRequiredLayouts;

  static {
    tagRequiredLayouts = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    
    // The capacity of 11 matches the eleven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.squareup.timessquare.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_database.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_firebase_service.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_initialization.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_language.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_network.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_security.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key yields 0, so with an empty array this branch is never taken.
    if(tagRequiredLayouts.get(layoutId) > 0) {
      
      {
        if(view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    }
    return null;
    }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    if(tagRequiredLayouts.get(layoutId) > 0) {
      
      {
        if(views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    }
    return null;
    }

  /**
   * No binding variable ids are known here, so every id maps to null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Returns 0 for any tag, meaning no layout.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
