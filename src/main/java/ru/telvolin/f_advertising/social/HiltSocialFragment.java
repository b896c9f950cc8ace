/*
 * Adds Hilt injection to a package-private fragment base for SocialFragment. Attaching wraps the
 * base context once and then injects through a component from a lazily built
 * FragmentComponentManager. getContext returns that cached wrapper, inflaters get their own
 * wrapper, and view model creation goes through Hilt's fragment factory. inject is guarded by a
 * flag, so calls from both onAttach overloads inject only once.
 */
package ru.telvolin.f_advertising.social;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import mvi.ViewEvent;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

/**
 * Base class that sets up Hilt injection for {@link SocialFragment}.
 */
abstract class HiltSocialFragment<UiState extends mvi.UiState, UiEvent extends ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Built once by initializeContext and shared by every getContext call afterwards.
     */
    private ContextWrapper contextWrapper;
    /**
     * Taken from the FragmentGetContextFix flag on first initialization; it decides whether
     * getContext may outlive the base context.
     */
    private boolean getContextFixDisabled;
    /**
     * volatile so that threads reading it outside the lock see a fully constructed manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock;
    private boolean injected;

    HiltSocialFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    /**
     * Guarded by the null check, so the first base context seen wins for the lifetime of the
     * fragment.
     */
    private void initializeContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only without a base context and with getContextFixDisabled false.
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
        // A fragment reattached to a different activity fails here rather than reusing a wrapper
        // that points to the old one.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeContext();
        this.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeContext();
        // The context is wrapped before injecting so the component is created after the fragment
        // has a context.
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater result = super.onGetLayoutInflater(bundle);
        // The cloned inflater uses a fresh wrapper around the inflater's context, not the cached
        // contextWrapper.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    /**
     * The lock is taken only while the field is null, and the recheck inside it keeps creation to
     * one manager.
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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The flag is set before injecting; the casts require the component to be a
     * SocialFragmentInjector and this to be a SocialFragment.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SocialFragmentInjector)this.generatedComponent()).injectSocialFragment((SocialFragment)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed to Hilt as the fallback delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
