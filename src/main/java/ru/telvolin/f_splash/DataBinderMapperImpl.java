/*
 * Maps layout resource ids to data-binding classes for the splash module, handling only
 * activity_splash itself. layoutIds turns a resource id into a small positive binding index.
 * getDataBinder switches on that index and checks the root view's tag before creating
 * ActivitySplashBindingImpl. Layouts this class does not know are left to the mappers that
 * collectDependencies lists.
 */
package ru.telvolin.f_splash;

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
        // Capacity 6 matches the six mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new ru.telvolin.base.DataBinderMapperImpl());
        result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
        result.add(new ru.telvolin.domain.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_initialization.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // SparseIntArray.get returns 0 for ids never put, so any layout not in layoutIds falls
        // through to the null return.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                // Example: a layoutId equal to SplashLayoutRes.activitySplashRes maps to index 1,
                // this case; the tag "layout/activity_splash_0" yields the binding, and any other
                // tag throws IllegalArgumentException.
                case SplashLayoutIds.activitySplashLayout: {
                    if ("layout/activity_splash_0".equals(tag)) {
                        return new splashbinding.ActivitySplashBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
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
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        // The field initializer above runs first because it precedes this block in the text.
        layoutIds.put(SplashLayoutRes.activitySplashRes, SplashLayoutIds.activitySplashLayout);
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
