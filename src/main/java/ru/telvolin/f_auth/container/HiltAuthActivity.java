/*
 * Adds Hilt injection to an activity base for AuthActivity. The constructor registers a listener,
 * and when the activity's context becomes available, the listener injects this instance through
 * the component of a lazily created ActivityComponentManager. A flag keeps injection to a single
 * run, and the default view model factory is wrapped by Hilt's activity factory.
 */
package ru.telvolin.f_auth.container;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import mvi.ViewEvent;

import ru.telvolin.base_feature.base.ui.BaseActivity;
import ru.telvolin.base_feature.base.ui.BaseViewModel;

/**
 * Base class that sets up Hilt injection for {@link AuthActivity}.
 */
public abstract class HiltAuthActivity<UiState extends mvi.UiState, UiEvent extends ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends BaseActivity<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Built lazily on the first generatedComponent() call and then kept for the activity's lifetime.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    /**
     * Lock for the double-checked creation in getComponentManager.
     */
    private final Object componentLock = new Object();
    /**
     * Lets inject run once even if the context listener fires more than once.
     */
    private boolean injected = false;

    HiltAuthActivity() {
        // Registered in the constructor, before any context exists, so injection follows the first
        // available context without subclasses calling inject themselves.
        this.registerInjectionListener();
    }

    // Injects as soon as the activity's context becomes available
    private void registerInjectionListener() {
        this.addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltAuthActivity.this.inject();
            }
        });
    }

    /**
     * The unlocked null check avoids locking after creation, and the recheck under componentLock
     * keeps two threads from each building a manager.
     */
    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized(this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    /**
     * The casts require the component to implement AuthActivityInjector and this instance to be an
     * AuthActivity.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((AuthActivityInjector)this.generatedComponent()).injectAuthActivity((AuthActivity)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory gets the superclass factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
