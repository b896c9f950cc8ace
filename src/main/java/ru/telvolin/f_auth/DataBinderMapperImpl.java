/*
 * Resolves data-binding classes for seven auth layouts. A static table turns each layout resource
 * id into an index from 1 to 7, and getDataBinder checks the root view's tag before constructing
 * the matching binding. Layouts 3 to 6 each have a default and a layout-sw330dp variant, chosen by
 * tag, while the others accept a single tag. Ids missing from the table, and all multi-view
 * requests, yield null. collectDependencies lists the mappers of the other modules for the data
 * binding library to consult as well.
 */
package ru.telvolin.f_auth;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import resources.LayoutIds;

import app.auth.binding.AuthContainerBindingImpl;
import app.auth.binding.AuthForClientsAndPartnersBindingImpl;
import app.auth.binding.AuthForDriverBindingImplAlt;
import app.auth.binding.AuthForDriverBindingImpl;
import app.auth.binding.DriverRegisterBindingAltImpl;
import app.auth.binding.DriverRegisterBindingImpl;
import app.auth.binding.ShapeableImageBindingImpl;
import app.auth.binding.LanguageSelectionBindingAltImpl;
import app.auth.binding.LanguageSelectionBindingImpl;
import app.auth.binding.SmsConfirmationBindingAltImpl;
import app.auth.binding.SmsConfirmationBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the internal binding indexes used below
    private static final SparseIntArray layoutIds;

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 9 matches the nine mappers added below; adding another mapper just grows
        // the list.
        ArrayList<DataBinderMapper> result = new ArrayList<>(9);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new ru.telvolin.base.DataBinderMapperImpl());
        result.add(new ru.telvolin.base_feature.DataBinderMapperImpl());
        result.add(new ru.telvolin.cf_countries.DataBinderMapperImpl());
        result.add(new ru.telvolin.domain.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_auth.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_credentials.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_dictionary.DataBinderMapperImpl());
        result.add(new ru.telvolin.i_language.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for unknown keys, so any layout outside the table skips the
        // switch and reaches the final null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // The tag names the layout file that was inflated and is the only way to choose a
            // variant, so an untagged view is an error rather than a default.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            switch (localizedLayoutId) {
                case 1:
                    if (!"layout/activity_auth_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
                    }

                    return new AuthContainerBindingImpl(component, view);
                case 2:
                    if (!"layout/fragment_auth_for_clients_and_partners_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_auth_for_clients_and_partners is invalid. Received: " + tag);
                    }

                    return new AuthForClientsAndPartnersBindingImpl(component, view);
                case 3:
                    // The sw330dp tag is checked first; for example
                    // "layout-sw330dp/fragment_auth_for_drivers_0" gives
                    // AuthForDriverBindingImplAlt, the default tag gives AuthForDriverBindingImpl,
                    // and any other tag throws.
                    if ("layout-sw330dp/fragment_auth_for_drivers_0".equals(tag)) {
                        return new AuthForDriverBindingImplAlt(component, view);
                    }

                    if (!"layout/fragment_auth_for_drivers_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_auth_for_drivers is invalid. Received: " + tag);
                    }

                    return new AuthForDriverBindingImpl(component, view);
                case 4:
                    if ("layout-sw330dp/fragment_driver_register_0".equals(tag)) {
                        return new DriverRegisterBindingAltImpl(component, view);
                    }

                    if (!"layout/fragment_driver_register_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_driver_register is invalid. Received: " + tag);
                    }

                    return new DriverRegisterBindingImpl(component, view);
                case 5:
                    // The checks run in the opposite order from cases 3 and 4, but the outcome is
                    // the same: default tag to plain binding, sw330dp tag to the Alt binding,
                    // anything else throws.
                    if ("layout/fragment_language_selection_0".equals(tag)) {
                        return new LanguageSelectionBindingImpl(component, view);
                    }

                    if (!"layout-sw330dp/fragment_language_selection_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_language_selection is invalid. Received: " + tag);
                    }

                    return new LanguageSelectionBindingAltImpl(component, view);
                case 6:
                    if ("layout/fragment_sms_confirmation_0".equals(tag)) {
                        return new SmsConfirmationBindingImpl(component, view);
                    }

                    if (!"layout-sw330dp/fragment_sms_confirmation_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_sms_confirmation is invalid. Received: " + tag);
                    }

                    return new SmsConfirmationBindingAltImpl(component, view);
                case 7:
                    if (!"layout/item_language_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
                    }

                    return new ShapeableImageBindingImpl(component, view);
            }
        }

        // Reached only for ids not in the table, because every index from 1 to 7 either returns or
        // throws above.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No binding is ever built for a view array: this throws only when a known layout's first
        // view lacks a tag, and otherwise returns null, including for null or empty arrays.
        if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    static {
        // Indexes 1 to 7 must stay in step with the switch cases in getDataBinder; 0 is left free
        // to mean "not found".
        layoutIds = new SparseIntArray(7);
        layoutIds.put(LayoutIds.activity_auth, 1);
        layoutIds.put(LayoutIds.fragment_auth_for_clients_and_partners, 2);
        layoutIds.put(LayoutIds.fragment_auth_for_drivers, 3);
        layoutIds.put(LayoutIds.fragment_driver_register, 4);
        layoutIds.put(LayoutIds.fragment_language_selection, 5);
        layoutIds.put(LayoutIds.fragment_sms_confirmation, 6);
        layoutIds.put(LayoutIds.item_language, 7);
    }

    @Override
    public int getLayoutId(String tag) {
        // Every tag maps to 0 here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Every id maps to null here.
        return null;
    }
}
