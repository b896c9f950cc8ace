/*
 * Adds Hilt dependency injection to a bottom-sheet UI base class. On attach it wraps the base
 * context, then injects this instance, cast to ModalFragment, through the component of a lazily
 * created FragmentComponentManager. getContext hands out the same cached wrapper, while layout
 * inflaters are cloned into fresh wrappers. The default view model factory is routed through
 * Hilt's fragment factories. The injected flag lets inject run its body at most once, and the
 * Activity overload of onAttach rejects reattaching to a different activity.
 */
package ru.telvolin.f_advertising.modalMTS;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import mvi.ViewEvent;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowBottomSheet;

/**
 * Base class that sets up Hilt injection for {@link ModalFragment}.
 */
public abstract class HiltModalFragment<UiState extends mvi.UiState, UiEvent extends ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowBottomSheet<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Created on the first onAttach or getContext call that finds it null, then returned by every
     * later getContext.
     */
    private ContextWrapper contextWrapper;
    /**
     * Read from Hilt's FragmentGetContextFix flag when the wrapper is created; when true,
     * getContext keeps returning the wrapper after the base context is gone.
     */
    private boolean getContextFixDisabled;
    /**
     * volatile so that the double-checked lock in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock;
    /**
     * Both onAttach overloads call inject, so this flag keeps the injection to a single run.
     */
    private boolean injected;

    public HiltModalFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    /**
     * Does nothing once a wrapper exists, so both the wrapper and the flag come from the first
     * base context and are never refreshed.
     */
    private void initializeContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null only when there is no base context and getContextFixDisabled was never set true; otherwise
        // the cached wrapper.
        if (super.getContext() == null && !this.getContextFixDisabled) {
            return null;
        } else {
            this.initializeContext();
            return this.contextWrapper;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // An existing wrapper must belong to this same activity; a fragment reattached to a new
        // activity fails here instead of keeping a stale context.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeContext();
        this.inject();
    }

    /**
     * Double-checked locking: the unlocked read skips the lock after creation, and the second read
     * under componentLock stops two threads from each creating a manager.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized(this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeContext();
        this.inject();
    }

    /**
     * Overridable hook that getComponentManager calls at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The component must implement ModalFragmentInjector and this instance must be a
     * ModalFragment, or the casts fail at runtime.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ModalFragmentInjector)this.generatedComponent()).injectModalFragment((ModalFragment)UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater result = super.onGetLayoutInflater(bundle);
        // Each inflater is cloned around a new wrapper of its own context, so views it inflates
        // see the Hilt wrapper instead of the plain context.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory is given the superclass factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
