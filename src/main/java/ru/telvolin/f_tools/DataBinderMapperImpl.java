/*
 * Resolves data-binding classes for the tools module's two layouts, fragment_tools_screen and
 * item_tool. A resource id is translated through layoutIds into index 1 or 2. getDataBinder then
 * confirms the root view carries the expected layout tag before building the binding. Five other
 * mappers are reported as dependencies for layouts outside this table.
 */
package ru.telvolin.f_tools;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Initial capacity 5 equals the number of mappers added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new ru.telvolin.base.DataBinderMapperImpl());
        result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
        result.add(new ru.telvolin.domain.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // Index 0, which SparseIntArray gives for an unknown resource id, skips the switch, so
        // null is returned.
        if (localizedLayoutId > 0) {
            // A root view without a tag throws RuntimeException before any case is tried.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case ToolsLayoutIds.fragmentToolsScreenLayout: {
                    if ("layout/fragment_tools_screen_0".equals(tag)) {
                        return new toolsbinding.FragmentToolsScreenBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_tools_screen is invalid. Received: " + tag);
                }
                // Example: a layoutId equal to ToolsLayoutRes.itemToolLayout gives index 2, the
                // literal put in the static block; a root tagged "layout/item_tool_0" yields
                // ItemToolBindingImpl.
                case 2: {
                    if ("layout/item_tool_0".equals(tag)) {
                        return new toolsbinding.ItemToolBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_tool is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    // Layout resource id -> binding index
    private static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        // Indexes must be positive and unique, because getDataBinder switches on them and 0 means unmapped.
        layoutIds.put(ToolsLayoutRes.fragmentToolsScreenLayout, ToolsLayoutIds.fragmentToolsScreenLayout);
        // Literal 2 has no ToolsLayoutIds constant; it must equal the case 2 label in
        // getDataBinder.
        layoutIds.put(ToolsLayoutRes.itemToolLayout, 2);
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
