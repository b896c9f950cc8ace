/*
 * Gives ToolsScreenFragment Hilt injection and Hilt-bound contexts. Whichever onAttach overload
 * runs first wraps the host context into componentContext and triggers injectOnce. injectOnce
 * pulls the generated component from the lazily made FragmentComponentManager, casts it to
 * ToolsInjector and injects this fragment. After that, getContext hands out the same wrapper,
 * onGetLayoutInflater gives each inflater its own wrapper, and view models come from Hilt's
 * fragment factory.
 */
package ru.telvolin.f_tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class ToolsBaseFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();

    /**
     * Volatile lets the unlocked null check in getComponentManager see a manager fully built by
     * another thread.
     */
    private volatile FragmentComponentManager componentManager;

    private boolean injected = false;

    private ContextWrapper componentContext;

    private boolean getContextFixDisabled;

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void ensureComponentContext() {
        // Built once and then kept, with FragmentGetContextFix.isFragmentGetContextFixDisabled's result.
        if (componentContext == null) {
            // A build starts only from onAttach after super.onAttach, or from getContext with a
            // non-null host context, so super.getContext() is non-null here.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null is returned only while super.getContext() is null and getContextFixDisabled is false. Otherwise
        // the wrapper is built on demand.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // A repeat attach to the same activity passes; if the existing wrapper resolves to a
        // different activity, IllegalStateException is thrown.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        // The injected flag makes this a no-op if the other onAttach overload already injected.
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the inflater in a new wrapper bound to this fragment, independent of
        // componentContext.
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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injected) {
            // The cast to ToolsScreenFragment is checked, so only that subclass can be injected;
            // the flag is set first, so an exception is not followed by a retry.
            injected = true;
            ((ToolsInjector) generatedComponent()).injectFragment(((ToolsScreenFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

}
