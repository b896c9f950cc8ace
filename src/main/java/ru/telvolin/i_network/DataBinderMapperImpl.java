/*
 * Data binding mapper for a module with no layouts of its own; it registers seven dependency
 * mappers, including credentials, debug_no_op, language and security, so their bindings are merged
 * in. Its own binder, id and layout lookups return null or 0.
 */
package ru.telvolin.i_network;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Never populated, so get returns 0 for any layout id.
   */
  private static final SparseIntArray viewTagIds = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 equals the number of mappers added below.
    List<DataBinderMapper> list = new ArrayList<>(7);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    list.add(new ru.telvolin.base.DataBinderMapperImpl());
    list.add(new ru.telvolin.domain.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_debug_no_op.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_language.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_security.DataBinderMapperImpl());
    return list;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // False for every layout because the table is empty, so the view's tag is never read and null
    // is returned.
    if (viewTagIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views != null && views.length != 0 && viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No binding variable ids are defined here, so null is returned for any id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
