/*
 * Provides the data binding mapper for the base_feature package. It binds no layouts of its own
 * and names six dependency mappers: base adapters, base, domain, and the credentials, database and
 * language packages. Because layoutIds stays empty, every getDataBinder call returns null and no
 * view tag is ever read.
 */
package ru.telvolin.base_feature;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Never filled, so get returns the SparseIntArray default of 0 for every key.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    // Domain is listed directly here, as well as being named by the base mapper's own
    // dependencies.
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_database.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_language.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // Guards views[0]: a null or empty array returns null.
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
