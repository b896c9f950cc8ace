/*
 * Resolves data-binding objects for the three notification layouts. getDataBinder turns the layout
 * resource id into a local index through a static table and requires a tagged root view. It builds
 * the details, list or item binding only when the tag equals the string expected for that layout,
 * and a mismatched tag throws. Unknown layout ids return null. collectDependencies creates fresh
 * mappers for five other modules. The array overload, convertBrIdToString and getLayoutId yield no
 * binding, name or id.
 */
package ru.telvolin.f_notification;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.ui.notification.ItemNotificationBindingImpl;
import app.ui.notification.NotificationDetailsBindingImpl;
import app.ui.notification.NotificationListBindingImpl;
import notificationresources.LayoutIds;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the local binding index.
    private static final SparseIntArray layoutIdLookup = new SparseIntArray(3);

    static {
        // Indices start at 1 because SparseIntArray.get returns 0 for an absent key, which the
        // lookups below treat as not handled here.
        layoutIdLookup.put(LayoutIds.fragment_notification_details, 1);
        layoutIdLookup.put(LayoutIds.fragment_notification_list, 2);
        layoutIdLookup.put(LayoutIds.item_notification, 3);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new ru.telvolin.base.DataBinderMapperImpl());
        result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
        result.add(new ru.telvolin.domain.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_notification.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, a layout id registered only in another module maps to 0 here and returns
        // null before the tag is read.
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (localizedLayoutId == 1) {
            if ("layout/fragment_notification_details_0".equals(tag)) {
                return new NotificationDetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_notification_details is invalid. Received: " + tag);
        } else if (localizedLayoutId == 2) {
            if ("layout/fragment_notification_list_0".equals(tag)) {
                return new NotificationListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_notification_list is invalid. Received: " + tag);
        } else if (localizedLayoutId != 3) {
            return null;
        } else {
            if ("layout/item_notification_0".equals(tag)) {
                return new ItemNotificationBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] virtualViews, int layoutId) {
        // A known layout with a tagged first view still returns null; only an untagged first view
        // throws.
        if (virtualViews == null || virtualViews.length == 0 || layoutIdLookup.get(layoutId) <= 0) {
            return null;
        }
        if (virtualViews[0].getTag() == null) {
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
