/*
 * Supplies a data binding mapper that maps no layouts of its own and only lists the four mappers
 * it depends on. Its lookup table is empty, so both getDataBinder overloads return null for every
 * layout id.
 */
package ru.telvolin.f_debug_no_op;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIds=new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result=new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Get on the empty table returns 0 for any id, so the tag branch below never runs.
    int localizedLayoutId=layoutIds.get(layoutId);
    if(localizedLayoutId>0) {
      final Object tag=view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return null before the table is read; otherwise the outcome matches the
    // single-view overload.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId=layoutIds.get(layoutId);
    if(localizedLayoutId>0) {
      final Object tag=views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id, and getLayoutId below returns 0 for every tag.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
