/*
 * Adds Hilt injection to a UiFlowFragment base for the profile data screen. Attaching builds a
 * context wrapper bound to the component manager, then injects the fragment through
 * ProfileDataInjector as ProfileDataFragment, at most once per instance. getContext and the layout
 * inflater hand out wrapped contexts that reach this fragment's component. The manager is created
 * lazily under componentLock and shared by generatedComponent and injection. Default ViewModel
 * creation goes through Hilt's fragment factory.
 */
package ru.telvolin.f_settings.account;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;


import mvi.ViewEvent;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class ProfileDataBaseFragment<
        UiState extends mvi.UiState,
        UiEvent extends ViewEvent,
        ViewModel extends BaseViewModel<UiState, UiEvent>,
        Binding extends ViewDataBinding
        > extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Null until initComponentContext first runs; once set, it is kept for the life of the
     * fragment.
     */
    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;
    /**
     * volatile so that getComponentManager's check outside the lock is safe to read from any
     * thread.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Lets injectIfNeeded call ProfileDataInjector.inject at most once for this instance.
     */
    private boolean injected = false;

    /**
     * The wrapper is built on the first call only, from the host context at that time.
     * getContextFixDisabled is read from that same context.
     */
    private void initComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context and getContextFixDisabled false, this returns null instead of
        // wrapping a null context.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initComponentContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An existing wrapper must belong to the same activity that is now attaching; attaching to
        // a different one fails this check.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initComponentContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        // In AndroidX this super call reaches onAttach(Activity) when there is a host activity, so
        // the calls below do nothing when that path has already run.
        super.onAttach(context);
        initComponentContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflating with the cloned inflater gives views the fragment-bound wrapper as their
        // context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * The outer check avoids locking once the manager exists, and the inner check keeps a second
     * thread from creating another one.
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
     * Subclasses may override this; it runs at most once for each fragment.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // Set before inject runs, so an exception thrown by inject does not lead to a retry on
            // a later attach.
            injected = true;
            ((ProfileDataInjector) generatedComponent()).inject(
                    (ProfileDataFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the fallback for Hilt's fragment factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
