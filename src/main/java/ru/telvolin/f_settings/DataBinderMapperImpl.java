/*
 * Maps this module's layout resource ids to data binding classes. A static table turns each known
 * layout id into a local index from 1 to 13. getDataBinder then checks the root view's tag against
 * the one tag expected for that layout and builds the matching binding. collectDependencies lists
 * the mappers of the modules this one depends on, so their layouts can be bound too. An unknown
 * layout id gives null, not an error.
 */
package ru.telvolin.f_settings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.AboutAppLayouts;

import app.settings2.ButtonBindingImpl;
import app.settings2.FragmentAboutAppBindingImpl;
import app.settings2.FragmentLanguageBindingImpl;
import app.settings2.FragmentProfileDataBindingImpl;
import app.settings2.FragmentSettingsBindingImpl;
import app.settings2.ItemHeaderBinding;
import app.settings2.ItemHeaderProfileDataBinding;
import app.settings2.ItemInterfaceLanguageBinding;
import app.settings2.ItemProfileDataBinding;
import app.settings2.ItemPushEmailBinding;
import app.settings2.ItemSettingsButtonBinding;
import app.settings2.ItemSettingsBindingImpl;
import app.settings2.ItemSettingsNotificationBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are resource ids and values are local indexes 1 to 13; because SparseIntArray.get returns
   * 0 for a missing key, no value here is 0, which leaves 0 to mean not found.
   */
  private static final SparseIntArray sLayoutIds = new SparseIntArray(13);

  static {
    // Filled once when the class loads; a new layout needs an entry here plus a case in
    // getDataBinder with the same index.
    sLayoutIds.put(AboutAppLayouts.activity_language, 1);
        sLayoutIds.put(AboutAppLayouts.fragment_about_app, 2);
        sLayoutIds.put(AboutAppLayouts.fragment_profile_data, 3);
        sLayoutIds.put(AboutAppLayouts.fragment_settings, 4);
        sLayoutIds.put(AboutAppLayouts.item_about_app_button, 5);
        sLayoutIds.put(AboutAppLayouts.item_device, 6);
        sLayoutIds.put(AboutAppLayouts.item_header, 7);
        sLayoutIds.put(AboutAppLayouts.item_header_profile_data, 8);
        sLayoutIds.put(AboutAppLayouts.item_interface_language, 9);
        sLayoutIds.put(AboutAppLayouts.item_profile_data, 10);
        sLayoutIds.put(AboutAppLayouts.item_push_email, 11);
        sLayoutIds.put(AboutAppLayouts.item_settings_button, 12);
        sLayoutIds.put(AboutAppLayouts.item_settings_notification, 13);
      }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 10 fits the ten mappers added below; each call returns a new list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.cf_countries.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_dictionary.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_language.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_network.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_settings.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table gives 0; for example, a layout from another module skips the
    // whole block and reaches return null.
    int localizedLayoutId = sLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag counts as an error, not as a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts just one tag, ending in _0, for its layout; a known id paired with any
      // other tag throws IllegalArgumentException naming the layout and the tag it received.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_language_0".equals(tag)) {
            return new FragmentLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_language is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_about_app_0".equals(tag)) {
            return new FragmentAboutAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_app is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_profile_data_0".equals(tag)) {
            return new FragmentProfileDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_data is invalid. Received: " + tag);
        }
        case  4: {
          // For example, fragment_settings maps to index 4, and FragmentSettingsBindingImpl is
          // built only when the tag equals layout/fragment_settings_0.
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/item_about_app_button_0".equals(tag)) {
            return new ButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_about_app_button is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/item_device_0".equals(tag)) {
            return new ItemSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/item_header_0".equals(tag)) {
            return new ItemHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/item_header_profile_data_0".equals(tag)) {
            return new ItemHeaderProfileDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_profile_data is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/item_interface_language_0".equals(tag)) {
            return new ItemInterfaceLanguageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_interface_language is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/item_profile_data_0".equals(tag)) {
            return new ItemProfileDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_data is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/item_push_email_0".equals(tag)) {
            return new ItemPushEmailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_push_email is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/item_settings_button_0".equals(tag)) {
            return new ItemSettingsButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_button is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/item_settings_notification_0".equals(tag)) {
            return new ItemSettingsNotificationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_notification is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids absent from sLayoutIds, since every index from 1 to 13 either returns a
    // binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For a null or empty array this returns null at once, before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = sLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; a known layout whose first root has no tag throws,
      // and in every other case the method returns null.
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
