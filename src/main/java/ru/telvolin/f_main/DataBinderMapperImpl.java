/*
 * Resolves data-binding objects for the two layouts of this module. getDataBinder turns the layout
 * resource id into a local index through a static table, requires the root view to carry a tag,
 * and builds MainBindingImpl or TabBindingImpl only when the tag equals the string expected for
 * that layout. collectDependencies creates fresh mappers for six other modules. Unknown layouts
 * return null, and the array overload, convertBrIdToString and getLayoutId yield no binding, name
 * or id.
 */
package ru.telvolin.f_main;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import bindings.MainBindingImpl;
import bindings.TabBindingImpl;
import mainresources.LayoutIds;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the local binding index.
    private static final SparseIntArray layoutIdLookup = new SparseIntArray(2);

    static {
        // Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
        // means the layout is not one of these.
        layoutIdLookup.put(LayoutIds.activity_main, 1);
        layoutIdLookup.put(LayoutIds.fragment_tab_container, 2);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new ru.telvolin.base.DataBinderMapperImpl());
        result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
        result.add(new ru.telvolin.domain.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_notification.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, a layout id registered only by another module maps to 0 and returns null
        // before the view's tag is read.
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        // A known layout on an untagged view throws instead of returning null.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (localizedLayoutId) {
            case 1:
                // Any tag other than this exact string throws rather than falling through to the
                // default branch.
                if ("layout/activity_main_0".equals(tag)) {
                    return new MainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            case 2:
                if ("layout/fragment_tab_container_0".equals(tag)) {
                    return new TabBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_tab_container is invalid. Received: " + tag);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] virtualViews, int layoutId) {
        // Even a known layout with a tagged first view ends in null below; only an untagged first
        // view throws.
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
