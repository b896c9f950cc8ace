/*
 * Maps this module's layout resource ids to data-binding classes. A static table turns each id
 * from LayoutIds2 into a local index from 1 to 10. The single-view getDataBinder compares the root
 * view's tag with the expected "layout/<name>_0" string and constructs the matching binding, while
 * the multi-view overload only requires a tag. collectDependencies lists seven mappers of other
 * libraries and modules, and the string lookups answer nothing here.
 */
package ru.telvolin.f_advertising;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds2;

import app.binding.AdvertisingBindingImpl;
import app.binding.AdvertisingDriverBindingImpl;
import app.binding.BadgeItemBindingImpl;
import app.binding.CardItemBindingImpl;
import app.binding.ConstraintCardBindingImpl;
import app.binding.FlexboxBindingImpl;
import app.binding.LinearItemBindingImpl;
import app.binding.ModalBindingImpl;
import app.binding.SocialBindingImpl;
import app.binding.TariffPanelBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Indices start at 1 because the lookup returns 0 for ids it lacks, so 0 must never name a
   * layout; each constant is also a case label in the switch below.
   */
  private static final int LAYOUT_AVAILABLEMODALFR = 1;

  private static final int LAYOUT_FLEXBOXADVERTISINGICON = 2;

  private static final int LAYOUT_FRAGMENTADVERTISING = 3;

  private static final int LAYOUT_FRAGMENTADVERTISINGFORDRIVER = 4;

  private static final int LAYOUT_FRAGMENTSOCIAL = 5;

  private static final int LAYOUT_ITEMSERVICES = 6;

  private static final int LAYOUT_ITEMSOCIAL = 7;

  private static final int LAYOUT_ITEMSOCIALCONTROLLER = 8;

  private static final int LAYOUT_ITEMSOCIALCONTROLLERFORDRIVER = 9;

  private static final int LAYOUT_SERVICECOMPLEXITEM = 10;

  /**
   * Keyed by layout resource id and valued by local index; the initial capacity of 10 matches the
   * ten entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Every layout handled by the switch needs an entry here; otherwise its id maps to 0, and
    // getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.available_modal_fr, LAYOUT_AVAILABLEMODALFR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.flexbox_advertising_icon, LAYOUT_FLEXBOXADVERTISINGICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.fragment_advertising, LAYOUT_FRAGMENTADVERTISING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.fragment_advertising_for_driver, LAYOUT_FRAGMENTADVERTISINGFORDRIVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.fragment_social, LAYOUT_FRAGMENTSOCIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.item_services, LAYOUT_ITEMSERVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.item_social, LAYOUT_ITEMSOCIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.item_social_controller, LAYOUT_ITEMSOCIALCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.item_social_controller_for_driver, LAYOUT_ITEMSOCIALCONTROLLERFORDRIVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds2.service_complex_item, LAYOUT_SERVICECOMPLEXITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag records which layout it came from; for a known id an untagged view is
      // an error, not a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Binding class names do not follow layout names, so this switch is the only place that
      // pairs them; for example, item_services gives CardItemBindingImpl and service_complex_item
      // gives BadgeItemBindingImpl.
      switch(localizedLayoutId) {
        case  LAYOUT_AVAILABLEMODALFR: {
          // The match is exact: a view tagged "layout/item_social_0" with the item_social id gets
          // a ConstraintCardBindingImpl, while any other tag for that id throws, naming the
          // received tag.
          if ("layout/available_modal_fr_0".equals(tag)) {
            return new ModalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for available_modal_fr is invalid. Received: " + tag);
        }
        case  LAYOUT_FLEXBOXADVERTISINGICON: {
          if ("layout/flexbox_advertising_icon_0".equals(tag)) {
            return new FlexboxBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for flexbox_advertising_icon is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADVERTISING: {
          if ("layout/fragment_advertising_0".equals(tag)) {
            return new AdvertisingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_advertising is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADVERTISINGFORDRIVER: {
          if ("layout/fragment_advertising_for_driver_0".equals(tag)) {
            return new AdvertisingDriverBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_advertising_for_driver is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOCIAL: {
          if ("layout/fragment_social_0".equals(tag)) {
            return new SocialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_social is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERVICES: {
          if ("layout/item_services_0".equals(tag)) {
            return new CardItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_services is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOCIAL: {
          if ("layout/item_social_0".equals(tag)) {
            return new ConstraintCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_social is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOCIALCONTROLLER: {
          if ("layout/item_social_controller_0".equals(tag)) {
            return new LinearItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_social_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOCIALCONTROLLERFORDRIVER: {
          if ("layout/item_social_controller_for_driver_0".equals(tag)) {
            return new TariffPanelBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_social_controller_for_driver is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICECOMPLEXITEM: {
          if ("layout/service_complex_item_0".equals(tag)) {
            return new BadgeItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for service_complex_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids missing from the table; null means this mapper supplies no binding for that
    // layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns before the lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known id the first view must carry a tag, but no binding is built here, so every id
    // ends in null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the seven mappers added: one for the base adapters library and six for
    // other ru.telvolin modules, the domain mapper among them.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_advertising.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_database.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id, so this mapper resolves no binding variable name.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for any tag, the same value the lookup table gives for an unknown layout.
    return 0;
  }
}
