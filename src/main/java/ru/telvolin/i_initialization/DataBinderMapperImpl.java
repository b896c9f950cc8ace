/*
 * Data binding mapper that pulls together the widest set of dependencies among these modules,
 * eight mappers including database, firebase service, network and notification, while registering
 * no layouts itself. Its binder, id and layout lookups all return null or 0.
 */
package ru.telvolin.i_initialization;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty table, so the tag checks below never throw.
   */
  private static final SparseIntArray viewTagIds = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 8 matches the eight mappers added next, so the list never has to grow.
    List<DataBinderMapper> list = new ArrayList<>(8);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    list.add(new ru.telvolin.base.DataBinderMapperImpl());
    list.add(new ru.telvolin.domain.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_database.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_firebase_service.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_network.DataBinderMapperImpl());
    list.add(new ru.telvolin.i_notification.DataBinderMapperImpl());
    return list;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The table always answers 0, so this returns null and the library looks up the layout
    // elsewhere.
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
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
