/*
 * Base fragment that injects SettingsFragment through Hilt and hands Hilt-aware contexts to what
 * it creates. On attach it builds a wrapper around the host context once, then injects once
 * through the component of the lazily created FragmentComponentManager. getContext returns that
 * wrapper, and onGetLayoutInflater clones the inflater onto a fresh wrapper, so inflated views see
 * the fragment's component too. View models come from Hilt's fragment factory, which wraps the
 * inherited one.
 */
package ru.telvolin.f_settings.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class SettingsBaseFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();

    private volatile FragmentComponentManager componentManager;

    private boolean injected = false;

    private ContextWrapper componentContext;

    /**
     * Starts false and is set only together with componentContext, so it stays false until the
     * wrapper is first built.
     */
    private boolean getContextFixDisabled;

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void ensureComponentContext() {
        // The wrapper is built once. Later calls keep it even if super.getContext() changes, and
        // getContextFixDisabled keeps FragmentGetContextFix.isFragmentGetContextFixDisabled's first result.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null comes back only while super.getContext() is null and getContextFixDisabled is false. Otherwise
        // the cached wrapper is returned, built on first use.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        // A null host context reaches this line only when the flag is true, which means the
        // wrapper already exists; so after detach the old wrapper keeps being returned.
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Throws IllegalStateException when a wrapper from an earlier attach belongs to another
        // activity, for example this instance retained and attached to a recreated activity; a
        // first attach passes because wrapper is null.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // Both onAttach overloads call injectOnce; the injected flag keeps a second call from
        // injecting again.
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // This wrapper wraps the inflater rather than reusing componentContext, and a new one is
        // built on every call.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager {@link FragmentComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((SettingsInjector) generatedComponent()).injectFragment((SettingsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

}
