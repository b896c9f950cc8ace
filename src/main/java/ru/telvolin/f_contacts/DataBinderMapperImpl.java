/*
 * Maps the contacts feature's layouts to their binding classes for AndroidX data binding. A static
 * SparseIntArray turns each R.layout id into a small local code, and getDataBinder switches on
 * that code and checks the view's tag before building the binding. Ids outside the table give
 * null, and collectDependencies lists the mappers of the modules this one builds on.
 */
package ru.telvolin.f_contacts;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import contacts.ContactsHeaderBindingImpl;
import contacts.ContactsItemBindingImpl;
import contacts.ContactsListBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTCONTACTS=1;

  private static final int LAYOUT_ITEMCONTACTS=2;

  private static final int LAYOUT_ITEMPOSITION=3;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local codes start at 1 to keep 0
   * meaning an unknown layout.
   */
  private static final SparseIntArray layoutIds=new SparseIntArray(3);

  static {
    layoutIds.put(ContactsLayoutIds.fragmentContactsLayoutId,LAYOUT_FRAGMENTCONTACTS);
    layoutIds.put(ContactsLayoutIds.itemContactsLayoutId,LAYOUT_ITEMCONTACTS);
    layoutIds.put(ContactsLayoutIds.itemPositionLayoutId,LAYOUT_ITEMPOSITION);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result=new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_contacts.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_database.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.item_contacts maps to 2, so a view tagged "layout/item_contacts_0" gets a
    // ContactsItemBindingImpl, while any other tag on it throws IllegalArgumentException.
    int localizedLayoutId=layoutIds.get(layoutId);
    if(localizedLayoutId>0) {
      final Object tag=view.getTag();
      if(tag == null) {
        // A known layout whose root view carries no tag cannot be matched to a binding, so this
        // fails rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCONTACTS: {
          if("layout/fragment_contacts_0".equals(tag)) {
            return new ContactsListBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for fragment_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACTS: {
          if("layout/item_contacts_0".equals(tag)) {
            return new ContactsItemBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for item_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPOSITION: {
          // The item_position layout is bound by ContactsHeaderBindingImpl, not by a class named
          // after it.
          if("layout/item_position_0".equals(tag)) {
            return new ContactsHeaderBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for item_position is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Multi-view lookups only check that the first view has a tag; for every id, known or not, the
    // result is null.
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
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
