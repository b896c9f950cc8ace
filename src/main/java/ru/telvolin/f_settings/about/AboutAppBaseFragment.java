/*
 * Adds Hilt injection to a UiFlowFragment base for the about-app screen. On attach it builds a
 * context wrapper tied to its component manager, then injects itself through AboutAppInjector,
 * cast to AboutAppFragment, at most once per instance. getContext and the inflater return wrapped
 * contexts, so lookups through them reach this fragment's component. The component manager is made
 * lazily under componentLock and backs both generatedComponent and injection. The default
 * ViewModel factory is routed through Hilt's fragment factory.
 */
package ru.telvolin.f_settings.about;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;


import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class AboutAppBaseFragment<
        UiState extends mvi.UiState,
        UiEvent extends mvi.ViewEvent,
        ViewModel extends BaseViewModel<UiState, UiEvent>,
        Binding extends ViewDataBinding
        > extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Stays null until initComponentContext first runs and is never replaced afterwards.
     */
    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;
    /**
     * volatile so that the unlocked first check in getComponentManager sees a completely built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Guards injectIfNeeded so that AboutAppInjector.inject runs at most once for this fragment.
     */
    private boolean injected = false;

    /**
     * The wrapper is created only once, from the host context current at that call.
     * getContextFixDisabled is fixed in the same step.
     */
    private void initComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // This returns null only when there is no host context and getContextFixDisabled is
        // false. Otherwise it returns the lazily built wrapper.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initComponentContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If a wrapper already exists from an earlier attach, the new activity must be the one
        // that wrapper belongs to; otherwise the state check fails.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initComponentContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        // AndroidX Fragment.onAttach(Context) calls onAttach(Activity) when there is a host
        // activity, so the two calls below then find the work already done.
        super.onAttach(context);
        initComponentContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries a fragment-bound wrapper, so inflated views see this
        // fragment's component context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * The lock is taken only while the manager is still null, and the second check inside it stops
     * two threads from building two managers.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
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
     * Overridable hook; getComponentManager calls it at most once for each fragment.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // Marked before inject runs, so a failure during injection is not retried on a later
            // attach.
            injected = true;
            ((AboutAppInjector) generatedComponent()).inject(
                    (AboutAppFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory handles default ViewModel requests and falls back to the
        // superclass factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
