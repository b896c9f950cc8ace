/*
 * Maps the home feature's nine layouts to their binding classes for AndroidX data binding. The
 * static table turns each layout id from HomeLayoutIds into a local code from 1 to 9, and
 * getDataBinder switches on that code, checks the root view's tag and builds the matching binding.
 * Unknown ids give null, the multi-view overload builds nothing, and collectDependencies names the
 * six mappers of the modules this feature builds on.
 */
package ru.telvolin.f_home;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.CardBindingImpl;
import databinding.CardImageBindingImpl;
import databinding.ContainerBindingImpl;
import databinding.FlexBindingImpl;
import databinding.IconTextBindingImpl;
import databinding.ItemBindingImpl;
import databinding.ListItemBindingImpl;
import databinding.MainScreenBindingImpl;
import databinding.QrModalBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 9; 0 is left free because SparseIntArray.get returns 0 for a missing
   * key.
   */
  private static final int LAYOUT_FLEXBOXFORICONSERVICE=1;

  private static final int LAYOUT_FRAGMENTMAINSCREEN=2;

  private static final int LAYOUT_FRAGMENTQRMODAL=3;

  private static final int LAYOUT_ITEMADVERTISING=4;

  private static final int LAYOUT_ITEMADVERTISINGDRIVER=5;

  private static final int LAYOUT_ITEMINFORMATION=6;

  private static final int LAYOUT_ITEMLOYALTY=7;

  private static final int LAYOUT_ITEMSERVICE=8;

  private static final int LAYOUT_LINERFORICONINFORMATION=9;

  /**
   * Sized for the nine entries put in the static block below.
   */
  private static final SparseIntArray layoutIds=new SparseIntArray(9);

  static {
    layoutIds.put(HomeLayoutIds.flexboxForIconServiceLayoutId,LAYOUT_FLEXBOXFORICONSERVICE);
    layoutIds.put(HomeLayoutIds.fragmentMainScreenLayoutId,LAYOUT_FRAGMENTMAINSCREEN);
    layoutIds.put(HomeLayoutIds.fragmentQrModalLayoutId,LAYOUT_FRAGMENTQRMODAL);
    layoutIds.put(HomeLayoutIds.itemAdvertisingLayoutId,LAYOUT_ITEMADVERTISING);
    layoutIds.put(HomeLayoutIds.itemAdvertisingDriverLayoutId,LAYOUT_ITEMADVERTISINGDRIVER);
    layoutIds.put(HomeLayoutIds.itemInformationLayoutId,LAYOUT_ITEMINFORMATION);
    layoutIds.put(HomeLayoutIds.itemLoyaltyLayoutId,LAYOUT_ITEMLOYALTY);
    layoutIds.put(HomeLayoutIds.itemServiceLayoutId,LAYOUT_ITEMSERVICE);
    layoutIds.put(HomeLayoutIds.linerForIconInformationLayoutId,LAYOUT_LINERFORICONINFORMATION);
  }

  /**
   * Returns a new list of six mapper instances on each call, in the order of the adds below.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result=new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.telvolin.base.DataBinderMapperImpl());
    result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
    result.add(new ru.telvolin.domain.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
    result.add(new ru.telvolin.i_home.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: HomeLayoutIds.itemLoyaltyLayoutId maps to 7, so a view tagged
    // "layout/item_loyalty_0" becomes a ListItemBindingImpl; an id missing from the table maps to
    // 0 and skips straight to the null return.
    int localizedLayoutId=layoutIds.get(layoutId);
    if(localizedLayoutId>0) {
      final Object tag=view.getTag();
      if(tag == null) {
        // A known layout with an untagged root cannot be checked, so it fails here instead of
        // falling through.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag ending in _0 for its layout and throws
      // IllegalArgumentException, naming the tag received, for anything else.
      switch(localizedLayoutId) {
        case  LAYOUT_FLEXBOXFORICONSERVICE: {
          if("layout/flexbox_for_icon_service_0".equals(tag)) {
            return new FlexBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for flexbox_for_icon_service is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINSCREEN: {
          if("layout/fragment_main_screen_0".equals(tag)) {
            return new MainScreenBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQRMODAL: {
          if("layout/fragment_qr_modal_0".equals(tag)) {
            return new QrModalBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for fragment_qr_modal is invalid. Received: " + tag);
        }
        // Several layouts bind to classes with unrelated names, for instance item_advertising to
        // CardBindingImpl and item_advertising_driver to CardImageBindingImpl.
        case  LAYOUT_ITEMADVERTISING: {
          if("layout/item_advertising_0".equals(tag)) {
            return new CardBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for item_advertising is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADVERTISINGDRIVER: {
          if("layout/item_advertising_driver_0".equals(tag)) {
            return new CardImageBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for item_advertising_driver is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINFORMATION: {
          if("layout/item_information_0".equals(tag)) {
            return new IconTextBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for item_information is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOYALTY: {
          if("layout/item_loyalty_0".equals(tag)) {
            return new ListItemBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for item_loyalty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERVICE: {
          if("layout/item_service_0".equals(tag)) {
            return new ItemBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for item_service is invalid. Received: " + tag);
        }
        // liner_for_icon_information is bound by ContainerBindingImpl.
        case  LAYOUT_LINERFORICONINFORMATION: {
          if("layout/liner_for_icon_information_0".equals(tag)) {
            return new ContainerBindingImpl(bindingComponent,view);
          }
          throw new IllegalArgumentException("The tag for liner_for_icon_information is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids not in the table, since every known code either returns a binding or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId=layoutIds.get(layoutId);
    // For a known id, only the first view is checked for a tag; the method returns null in every
    // case that does not throw.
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
    // Always null here, for any local id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for every tag, including tags that getDataBinder accepts.
    return 0;
  }
}
