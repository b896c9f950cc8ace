/*
 * Base fragment that supplies a Hilt fragment component and injects the concrete
 * TabContainerFragment once. Both onAttach overloads build a cached context wrapper and then call
 * inject(). inject() takes the component from a lazily created FragmentComponentManager, casts it
 * to TabContainerFragmentInjector and passes this object cast to TabContainerFragment. getContext
 * hands out the cached wrapper instead of the raw host context. onGetLayoutInflater clones the
 * inflater around a Hilt wrapper so that inflated views see a context tied to this fragment.
 * onAttach(Activity) rejects a second attach to a different activity. State shared across these
 * calls is the wrapper, its flag, the manager and the injected flag.
 */
package ru.telvolin.f_main.tab;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class TabContainerBaseFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * Read from the host context when the wrapper is built; while false, getContext returns null
     * whenever the fragment has no host context.
     */
    private boolean getContextFixDisabled;
    /**
     * Volatile so the double-checked locking in getComponentManager hands other threads a fully
     * built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    private void ensureContextWrapper() {
        // The wrapper is built once and then reused, even if super.getContext() later returns a different
        // context.
        if (this.contextWrapper == null) {
            this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only while super.getContext() is null and getContextFixDisabled is false; once the flag
        // is true the cached wrapper is returned even with super.getContext() null.
        if (super.getContext() == null && !this.getContextFixDisabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        boolean sameActivity = true;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must resolve to this same activity; on a first
        // attach there is no wrapper yet, so the check passes.
        if (contextWrapper != null && dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Both onAttach overloads run these two steps; the null check and the injected flag make the second
        // run a no-op.
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call builds a new wrapper around the inflater; the cached contextWrapper is not
        // used here.
        return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so if injection throws it is not attempted again
            // on a later attach.
            this.injected = true;
            ((TabContainerFragmentInjector) generatedComponent()).inject((TabContainerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory keeps the superclass factory as its fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
