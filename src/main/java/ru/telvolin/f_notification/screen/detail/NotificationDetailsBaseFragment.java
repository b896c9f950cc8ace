/*
 * Base fragment that supplies a Hilt fragment component and injects the concrete
 * NotificationDetailsFragment once. Each onAttach overload builds the cached context wrapper and
 * calls inject(). inject() takes the component from a lazily created FragmentComponentManager,
 * casts it to NotificationDetailsInjector and passes this object cast to
 * NotificationDetailsFragment. getContext returns that wrapper rather than the host context.
 * onGetLayoutInflater clones the inflater around a fresh Hilt wrapper, so views inflated here get
 * a context tied to this fragment. Attaching again to a different activity fails in
 * onAttach(Activity). The wrapper, its flag, the lazily built manager and the injected flag are
 * the state these calls share.
 */
package ru.telvolin.f_notification.screen.detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class NotificationDetailsBaseFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    /**
     * Set from the host context at the moment the wrapper is first built, and read by getContext
     * to decide whether a missing host context yields null.
     */
    private boolean getContextFixDisabled;
    /**
     * Volatile so that a manager created inside the synchronized block in getComponentManager is
     * fully visible to threads that skip the lock.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    private void ensureContextWrapper() {
        // Created once and then kept, so later changes in super.getContext() do not replace the wrapper.
        if (this.contextWrapper == null) {
            this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null is returned only while super.getContext() is null and the ready flag is false; after the
        // flag is set the cached wrapper is returned regardless.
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
        // Only a wrapper from an earlier attach can trip this check; with no wrapper yet,
        // sameActivity stays true.
        if (contextWrapper != null && dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // onAttach(Context) repeats these steps; both are guarded, so whichever runs second does nothing new.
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
        // This builds a new wrapper around the inflater on every call instead of reusing the
        // cached contextWrapper.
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
            // Marked before the component call, so an exception during injection leaves the flag
            // set and later attaches skip injection.
            this.injected = true;
            ((NotificationDetailsInjector) generatedComponent()).inject((NotificationDetailsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed to Hilt as the fallback for ViewModels that Hilt does
        // not create.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
