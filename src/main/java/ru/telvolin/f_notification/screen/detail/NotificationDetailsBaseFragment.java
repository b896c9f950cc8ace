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

/**
 * Base for NotificationDetailsFragment that wraps its context with Hilt, creates its component
 * manager lazily and injects at most once.
 */
public abstract class NotificationDetailsBaseFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements o9.b_2 {
    private ContextWrapper contextWrapper;
    private boolean hiltContextReady;
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    private void ensureContextWrapper() {
        // Created once and then kept, so later changes in super.B() do not replace the wrapper.
        if (this.contextWrapper == null) {
            this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.B(), this);
            this.hiltContextReady = i9.a_2.a(super.B());
        }
    }

    @Override
    public Context B() {
        // Null is returned only while super.B() is null and the ready flag is false; after the
        // flag is set the cached wrapper is returned regardless.
        if (super.B() == null && !this.hiltContextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public void D0(Activity activity) {
        // A wrapper already bound to another activity sets this to false; on the first attach no
        // wrapper exists, so it stays true.
        boolean sameActivity = true;
        super.D0(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        if (contextWrapper != null && dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        o9.c_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // E0 repeats these steps; both are guarded, so whichever runs second does nothing new.
        ensureContextWrapper();
        inject();
    }

    @Override
    public void E0(Context context) {
        super.E0(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater Q0(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.Q0(savedInstanceState);
        // The clone carries a Hilt wrapper around the inflater, so inflated views get the wrapped
        // context.
        return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public final Object e() {
        return getComponentManager().generatedComponent();
    }

    /**
     * The volatile field plus the lock ensure a single manager even when first requested from two
     * threads.
     */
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
            // Set first, so a nested call while injecting returns without injecting again.
            this.injected = true;
            ((NotificationDetailsInjector) e()).inject((NotificationDetailsFragment) o9.d_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory n() {
        return l9.a_2.b(this, super.n());
    }
}
